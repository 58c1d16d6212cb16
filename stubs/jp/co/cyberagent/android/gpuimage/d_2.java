// Stand-in for a GPUImage filter whose kind the app's code does not show (it keeps the name the
// app calls); the renderer is not rebuilt here, the filter keeps its parameter.
package jp.co.cyberagent.android.gpuimage;

public class d_2 extends GPUImageFilter {

    private final float value;

    public d_2(float value) {
        this.value = value;
    }
}
