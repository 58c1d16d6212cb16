/*
 * Shows the PDF margin choices from PdfManager.margins as a one-column list, using the choice
 * dialog layout and the page-size row layout. The current margin is loaded once, when the dialog
 * is built. The radio marks therefore stay as they were even after a tap stores a new margin
 * through PdfManager.setMargin. A tap does not close the dialog; the listener, if one is set,
 * receives the tapped row's index.
 */
package com.meltavio.phototoword.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.pdf.PageMargin;
import com.meltavio.phototoword.pdf.PdfManager;

/**
 * Lists PdfManager.margins with the saved one marked. A tap stores the margin through
 * PdfManager.setMargin and reports the row to the listener.
 */
public class MarginDialog extends Dialog {
    private Listener listener;

    public MarginDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_choice);
        // The marked row is the array element that is this same object, compared by reference
        // rather than by equal values.
        final PageMargin current = PdfManager.loadMargin();
        LeRecyclerView list = findViewById(R.id.choice_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new LeRecyclerView.LeAdapter() {
            @Override
            public LeRecyclerView.BaseViewHolder createItemHolder(ViewGroup parent, int itemViewType) {
                return new LeRecyclerView.BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.page_size_item, parent, false));
            }

            @Override
            public void bindItemHolder(LeRecyclerView.BaseViewHolder holder, final int position) {
                // Rows follow the array order, so position is also the index that is passed to
                // setMargin and to the listener.
                PageMargin margin = PdfManager.margins[position];
                ((TextView) holder.itemView.findViewById(R.id.item_text)).setText(margin.label);
                ((ImageView) holder.itemView.findViewById(R.id.item_radio)).setImageResource(margin == current ? R.drawable.ic_radio_on : R.drawable.ic_radio_off);
                holder.itemView.setOnClickListener(v -> {
                    PdfManager.setMargin(PdfManager.margins[position]);
                    if (listener != null) {
                        // Reported through the page-size callback, so the number is an index into
                        // margins, not a page size.
                        listener.onPageSizeSelected(position);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return PdfManager.margins.length;
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * A margin choice is reported like a page-size choice, with its row.
     */
    public interface Listener extends PageSizeAdapter.OnPageSizeSelectedListener {
    }
}
