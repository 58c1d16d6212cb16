// Stand-in for an ad SDK (not rebuilt here): native ad events.
package b.a.b;

public interface j {
    /** Loaded. */
    void a(c_2 ad);

    /** Failed to load. */
    void a(String errorMessage);

    /** Clicked. */
    void b(c_2 ad);

    /** Closed. */
    void c(c_2 ad);
}
