/*
 * Shows OCR text lines in a RecyclerView and reports how the result was shown. updateData swaps in
 * the list and refreshes the rows. onCreateViewHolder inflates a row and binds its views through
 * ButterKnife, and onBindViewHolder fills the row and remembers it in lastHolder. When fromCamera
 * is true, a one-second main-thread timer later reads the line count of that remembered row's text
 * and logs it; otherwise the item count is logged at once. In both cases OcrManager's static
 * source picks the camera or editor event name.
 */
package com.meltavio.phototoword.OCR;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.analytics.Analytics;
import com.meltavio.phototoword.analytics.AnalyticsParam;
import com.meltavio.phototoword.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OCRAdapter extends RecyclerView.Adapter {

    /**
     * updateData replaces this by reference, and getItemCount and bindViewHolder read it directly.
     */
    public List<String> items = new ArrayList<>();
    /**
     * The holder bound most recently, which is not necessarily the last row; reportLineCount
     * measures only this one.
     */
    private RecyclerView.ViewHolder lastHolder;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void updateData( boolean fromCamera , List<String> items) {
        this.items = items;
        notifyDataSetChanged();
        if (fromCamera) {
            //发送一个延迟任务，用于延迟计算OCR布局行数
            Observable.timer(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> reportLineCount(aLong));
        }else{
            if(OcrManager.getSource() == OcrManager.SOURCE_CAMERA){
                Analytics.getInstance().logEvent("cemera_ocr_show", new AnalyticsParam("cemera_ocr_show", items.size()));
            }else{
                Analytics.getInstance().logEvent("editor_ocr_show", new AnalyticsParam("editor_ocr_show", items.size()));
            }
        }
    }

    //统计行数
    private void reportLineCount(Long aLong) {
        // Stays 0 when no row has been bound yet, the view is missing or reading it throws, so an
        // event is still logged.
        int lines = 0;
        if (lastHolder != null) {
            try {
                TextView textView = (TextView) lastHolder.itemView.findViewById(R.id.ocr_data);
                if (textView != null) {
                    lines = textView.getLineCount();
                }
            } catch (Exception e) {
                LogUtil.logException("OCRAdatper", e);
            }
        }
        LogUtil.debug("OCRAdatper", "OCR 扫描行数：" + lines);
        if(OcrManager.getSource() == OcrManager.SOURCE_CAMERA){
            Analytics.getInstance().logEvent("cemera_googleocr_show", new AnalyticsParam("cemera_googleocr_show", lines));
        }else{
            Analytics.getInstance().logEvent("editor_googleocr_show", new AnalyticsParam("editor_googleocr_show", lines));
        }
    }


    public ViewHolder inflateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ocr, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Fills the holder's two @BindView fields; without this call, bind would hit null views.
        ButterKnife.bind(viewHolder, view);
        return viewHolder;
    }

    public void bindViewHolder(ViewHolder viewHolder, int position) {
        String text = items.get(position);
        viewHolder.bind(text);
        lastHolder = viewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ocr_data)
        TextView dataTextView;
        @BindView(R.id.ocr_position)
        TextView positionTextView;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(String string) {
            // Shows a 1-based index, so adapter position 0 is displayed as "1".
            positionTextView.setText(getAdapterPosition() + 1 + "");
            dataTextView.setText(string);
        }
    }
}
