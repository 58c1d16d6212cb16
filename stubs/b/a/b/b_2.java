// Stand-in for an ad SDK (not rebuilt here): which layout a native ad view is built from, and the
// ids of its parts.
package b.a.b;

public class b_2 {
    int layoutId;
    int mediaViewId;
    int adChoicesContainerId;
    int iconId;
    int adChoicesId;
    int titleId;
    int descriptionId;
    int closeId;
    int callToActionId;

    public void a(int layoutId) { this.layoutId = layoutId; }

    public void b(int id) { mediaViewId = id; }

    public void c(int id) { adChoicesContainerId = id; }

    public void d(int id) { iconId = id; }

    public void e(int id) { adChoicesId = id; }

    public void f(int id) { titleId = id; }

    public void g(int id) { descriptionId = id; }

    public void h(int id) { closeId = id; }

    public void i(int id) { callToActionId = id; }
}
