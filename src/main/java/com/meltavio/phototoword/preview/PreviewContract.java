package com.meltavio.phototoword.preview;

import com.meltavio.phototoword.base.Callback;

/**
 * The interface Preview contract.
 */
public interface PreviewContract {
    /**
     * The interface Presenter.
     */
    interface Presenter {}

    /**
     * The interface Preview view.
     */
    interface PreviewView extends Callback<PreviewContract.Presenter> {}
}
