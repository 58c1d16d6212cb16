/*
 * Builds a title bar from layout_topbar, with a back button, a title and a row of menu views.
 * Callers set the title and back button, and add menu entries through addIconButton or
 * addMenuView, each of which gets a small increasing id. setSpinner turns the title into a
 * drop-down. A tap builds a fresh PopupWindow listing the items and marks the selected one; a
 * choice updates selectedIndex, calls the OnMenuItemClickListener and closes the popup.
 */
package com.meltavio.phototoword.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.util.DisplayUtil;
import com.meltavio.phototoword.util.LogUtil;

public class TopBar extends RelativeLayout {
    private final String TAG = this.getClass().getSimpleName();

    private Toolbar toolbar;
    private LinearLayout menuContainer;
    private ImageView backButton;
    private TextView titleText;
    private OnMenuItemClickListener menuItemClickListener;
    private PopupWindow popupWindow;
    private String[] spinnerItems;
    /**
     * Index of the highlighted popup entry; it starts at 0, so the first item is marked before any
     * choice.
     */
    private int selectedIndex = 0;

    /**
     * Keyed by the ids handed out in addMenuView; entries stay after clearMenu.
     */
    private SparseArray<View> viewMap = new SparseArray<>();
    /**
     * Last id handed out, so the first menu view gets 1.
     */
    private int idCounter = 0;

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_topbar, this);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        backButton = (ImageView) view.findViewById(R.id.iv_back);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        menuContainer = (LinearLayout) view.findViewById(R.id.menu);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    private View getPopupWindowContentView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.topbar_popup, null);
        LinearLayout llMenuItem = (LinearLayout)contentView.findViewById(R.id.ll_menu_item);

        for (int i = 0; i < spinnerItems.length; i++) {
            TextView textView = new TextView(getContext());
            textView.setText(spinnerItems[i]);
            textView.setPadding(DisplayUtil.dpToPx(21), DisplayUtil.dpToPx(14), DisplayUtil.dpToPx(21), DisplayUtil.dpToPx(14));
            textView.setTextSize(18);
            textView.setBackgroundResource(R.drawable.bg_ripple);

            if (selectedIndex == i) {
                // Only the selected entry gets this colour; the others keep the TextView default.
                textView.setTextColor(Color.parseColor("#FF333333"));
            }

            // A final copy so each click listener reports its own index.
            final int index = i;

            textView.setOnClickListener(v -> onMenuItemClick(index, v));

            llMenuItem.addView(textView);
        }

        return contentView;
    }

    private void onMenuItemClick(int index, View v) {
        if (menuItemClickListener != null) {
            // selectedIndex changes only when a listener is set, so without one the highlight
            // never moves.
            selectedIndex = index;
            menuItemClickListener.onMenuItemClick(index);
        }

        // The popup closes on any tap, with or without a listener.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setBackButton(int resId, View.OnClickListener listener) {
        // Id 0 means no back button: it is hidden and the title gets a 16dp left margin instead.
        // Any other id clears that margin.
        if (resId == 0) {
            backButton.setVisibility(GONE);

            // The cast requires the title's parent in layout_topbar to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleText.getLayoutParams();
            params.leftMargin = DisplayUtil.dpToPx(16);
            titleText.setLayoutParams(params);
        } else {
            backButton.setVisibility(VISIBLE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleText.getLayoutParams();
            params.leftMargin = 0;
            titleText.setLayoutParams(params);
        }

        backButton.setImageResource(resId);
        backButton.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setTitle(int resId) {
        setTitle(getContext().getResources().getString(resId));
    }

    public void setTitleFontSize(int size) {
        titleText.setTextSize(size);
    }

    public void setTitleTextColor(int color) {
        titleText.setTextColor(color);
    }

    public void setTitleTextBold(boolean isSet) {
        TextPaint paint = titleText.getPaint();
        paint.setFakeBoldText(isSet);
    }

    public TextView getTitleView() {
        return titleText;
    }

    public String getTitle() {
        return titleText.getText().toString();
    }

    public void setSpinner(String[] items) {
        spinnerItems = items;

        // An empty array adds neither the arrow drawable nor the click handler, so the title stays
        // a plain label.
        if (spinnerItems.length != 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_more_choose);
            // setCompoundDrawables uses these bounds, so they are set to the drawable's minimum
            // size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleText.setCompoundDrawables(null, null, drawable, null);

            titleText.setOnClickListener(v -> onTitleClick(v));
        }
    }

    private void onTitleClick(View v) {
        showPopupWindow();
    }

    private void showPopupWindow() {
        View contentView = getPopupWindowContentView();
        // Ten or more entries get a fixed 453dp height, capping the list; up to nine wrap their
        // content.
        if (spinnerItems.length > 9) {
            popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(453), true);
        } else {
            popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        contentView.measure(0, 0);
        // Shifts the popup 5dp left and up by the title bar height less 12dp, so it opens over the
        // bar rather than below the title.
        popupWindow.showAsDropDown(titleText, DisplayUtil.dpToPx(-5), - getResources().getDimensionPixelSize(R.dimen.title_height) + DisplayUtil.dpToPx(12));
    }

    public int addIconButton(int iconResId, View.OnClickListener listener) {
        return addIconButton(iconResId, 255, listener);
    }

    public int addIconButton(int iconResId, int alpha, View.OnClickListener listener) {
        // Each menu slot is 44dp wide and fills the bar's height, with the icon centered in it.
        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(44), LayoutParams.MATCH_PARENT);

        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setLayoutParams(menuParams);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageAlpha(alpha);

        Drawable drawable = getContext().getResources().getDrawable(iconResId);
        // A StateListDrawable goes on as the background so its states drive its look. Other
        // drawables become the image over a circular ripple background.
        if (drawable instanceof StateListDrawable) {
            LogUtil.debug(TAG, "drawable: StateListDrawable");
            imageView.setBackgroundResource(iconResId);
        } else {
            LogUtil.debug(TAG, "drawable: ripple ");
            imageView.setImageResource(iconResId);
            imageView.setBackgroundResource(R.drawable.bg_ripple_circle);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);


        layout.addView(imageView, params);

        // The click listener goes on the 44dp container, so a tap anywhere in the slot counts.
        return addMenuView(layout, listener);
    }

    public int addMenuView(View view, View.OnClickListener listener) {
        // Incremented before use, so ids run 1, 2, 3 and so on; they are plain counters, not
        // generated view ids.
        idCounter++;
        view.setId(idCounter);
        viewMap.put(idCounter, view);
        menuContainer.addView(view);

        view.setOnClickListener(listener);

        return idCounter;
    }

    public void clearMenu() {
        // Only removes the views. viewMap and idCounter keep their state, so later ids continue
        // from the last number.
        menuContainer.removeAllViews();
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int index);
    }
}
