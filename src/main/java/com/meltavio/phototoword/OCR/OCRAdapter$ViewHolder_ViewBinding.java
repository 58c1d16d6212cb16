/*
 * ButterKnife-style binding for OCRAdapter.ViewHolder. The constructor finds the two row TextViews
 * in the item view and assigns them to the holder, and unbind sets them back to null.
 */
package com.meltavio.phototoword.OCR;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavio.phototoword.R;

public class OCRAdapter$ViewHolder_ViewBinding implements Unbinder {
    private OCRAdapter.ViewHolder target;

    public OCRAdapter$ViewHolder_ViewBinding(OCRAdapter.ViewHolder target, View source) {
        super();
        this.target = target;
        target.dataTextView = Utils.findRequiredViewAsType(source, R.id.ocr_data, "field 'dataTextView'", TextView.class);
        target.positionTextView = Utils.findRequiredViewAsType(source, R.id.ocr_position, "field 'positionTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        OCRAdapter.ViewHolder vh = this.target;
        if (vh == null) {
            // A second call to unbind lands here, because the first call set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            vh.dataTextView = null;
            vh.positionTextView = null;
        }
    }
}
