// Stand-in for an ad SDK (not rebuilt here): rewarded ad events.
package b.a.b;

public interface k {
    /** Loaded. */
    void a(c_2 ad);

    /** Failed to load. */
    void a(String errorMessage);

    /** Clicked. */
    void a();

    /** Closed. */
    void b(c_2 ad);

    /** Shown. */
    void c(c_2 ad);

    /** Impression. */
    void d(c_2 ad);
}
