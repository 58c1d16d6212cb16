// Stand-in for GPUImage's filter group; the renderer is not rebuilt here, the group only keeps its
// filters.
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {

    protected List<GPUImageFilter> mFilters = new ArrayList<>();
    protected List<GPUImageFilter> mMergedFilters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        if (filter != null) {
            mFilters.add(filter);
            updateMergedFilters();
        }
    }

    /** Flattens nested groups into the list of filters that would be drawn in turn. */
    public void updateMergedFilters() {
        mMergedFilters.clear();
        for (GPUImageFilter filter : mFilters) {
            if (filter instanceof GPUImageFilterGroup) {
                GPUImageFilterGroup group = (GPUImageFilterGroup) filter;
                group.updateMergedFilters();
                mMergedFilters.addAll(group.mMergedFilters);
            } else {
                mMergedFilters.add(filter);
            }
        }
    }
}
