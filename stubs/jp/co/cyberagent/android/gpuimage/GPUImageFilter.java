// Stand-in for GPUImage's base (identity) filter; the renderer is not rebuilt here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
