// Stand-in for a GPUImage filter whose kind the app's code does not show (it keeps the name the
// app calls); the renderer is not rebuilt here.
package jp.co.cyberagent.android.gpuimage;

public class p extends GPUImageFilter {
}
