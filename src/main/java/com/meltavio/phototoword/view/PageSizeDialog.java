/*
 * Builds the page-size choice dialog: it reloads the saved size through PdfManager and turns each
 * entry of PdfManager.pageSizes into a row whose radio icon follows that option's selected flag.
 * The rows are shown in a vertical list, and the adapter handles taps and reports them to whatever
 * listener setListener passes on.
 */
package com.meltavio.phototoword.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.pdf.PageSizeOption;
import com.meltavio.phototoword.pdf.PdfManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists PdfManager.pageSizes in order with the saved one marked. A tap stores the size (in
 * PageSizeAdapter) and tells the listener.
 */
public class PageSizeDialog extends Dialog {
    private final PageSizeAdapter adapter;

    public PageSizeDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_choice);
        // Runs before the loop, because each row's icon is chosen from the option's selected flag.
        PdfManager.loadPageSize();
        List<PageSizeItem> items = new ArrayList<>();
        for (PageSizeOption option : PdfManager.pageSizes) {
            items.add(new PageSizeItem(option.describe(), option.selected ? R.drawable.ic_radio_on : R.drawable.ic_radio_off));
        }
        adapter = new PageSizeAdapter(items, this);
        LeRecyclerView list = findViewById(R.id.choice_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
    }

    public void setListener(PageSizeAdapter.OnPageSizeSelectedListener listener) {
        adapter.setListener(listener);
    }
}
