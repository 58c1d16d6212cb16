/*
 * Shows documents as a grid of cards in a RecyclerView. Each list entry becomes either a document
 * card or an ad card, and one extra spacer row after the last entry fills a whole grid row.
 * getItemViewType picks the card type from the entry, and onCreateViewHolder and onBindViewHolder
 * branch on that type. Selection is kept as a list of document ids, shared by the click listener,
 * selectAll and clearSelection, and redrawn through CheckboxPayload partial binds. Drag moves swap
 * entries in the same list and renumber the badges through SequencePayload. Every user-visible
 * change is reported to the DocsListener.
 */
package com.meltavio.phototoword.docs;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.meltavio.phototoword.R;
import com.meltavio.phototoword.ad.callback.ActionCallback;
import com.meltavio.phototoword.ad.loader.NativeAdHolder;
import com.meltavio.phototoword.ad.loader.NativeAdManager;
import com.meltavio.phototoword.comom.AdDoc;
import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.image.ImageLoader;
import com.meltavio.phototoword.image.ImageOptions;
import com.meltavio.phototoword.async.AsyncDispatcher;
import com.meltavio.phototoword.util.DateUtil;
import com.meltavio.phototoword.util.DisplayUtil;
import com.meltavio.phototoword.util.LogUtil;
import com.meltavio.phototoword.ui.MainActivity;
import com.meltavio.phototoword.view.DragTouchCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 展示文档列表
 */
public class DocsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragTouchCallback.DragListener {
    private final String TAG = getClass().getSimpleName();
    private Context context;
    private List<Doc> docs;
    /**
     * Card sizes in pixels, all set once in the constructor from the screen width.
     */
    private int itemWidth, itemHeight, adHeight;
    private boolean numbered;
    private DocsListener listener;
    /**
     * Document ids of the checked cards. It stays null until something is first selected, and
     * callers of getSelectedIds get this same list.
     */
    private List<Long> selectedIds;
    private boolean selectionMode;
    private Random random = new Random();
    /**
     * 判断是不是在首页界面
     **/
    private boolean inMainActivity;

    public DocsAdapter(Context context, List<Doc> docs, boolean numbered
            , DocsListener listener) {
        this.context = context;
        this.docs = docs;
        this.numbered = numbered;
        this.listener = listener;
        // Three columns share the screen after four 10dp gaps. For example, a 1080px screen at
        // density 3 gives (1080 - 4*30) / 3 = 320, then height 320*113/107 = 337 by integer
        // division, and the ad card 337 + 102 = 439.
        itemWidth = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dpToPx(10) * 4) / 3;
        itemHeight = itemWidth * 113 / 107;
        adHeight = itemHeight + DisplayUtil.dpToPx(34);
        // On the main screen the card title row is shown, the ad card gets the taller adHeight,
        // and the drag handle stays hidden in selection mode.
        inMainActivity = context instanceof MainActivity;

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is installed only for a grid layout. Other layout managers keep their
        // own sizing.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int spanCount = 1;
                    if (docs == null || docs.isEmpty()) {
                        return spanCount;
                    }
                    // 末尾的占位项占满一行
                    return position == docs.size() ? layoutManager.getSpanCount() : spanCount;
                }
            });
        }
    }

    /**
     * Returns null for the spacer position, so callers can bind or click without checking the row
     * type first.
     */
    private Doc getDoc(int position) {
        if (position >= docs.size())
            return null;
        else
            return this.docs.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These view type numbers must match the ones returned by getItemViewType: -1 spacer, -2
        // ad, anything else a document card.
        if (viewType == -1) {
            Space space = new Space(context);
            // The spacer's height comes from a dimension resource, and its width is left to the
            // grid.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0,
                    context.getResources().getDimensionPixelSize(R.dimen.main_bridge_height));
            space.setLayoutParams(layoutParams);
            return new SpaceViewHolder(space);
        } else if (viewType == -2) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_docs_ad, parent, false);
            return new AdViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.item_docs, parent, false);
            return new DocViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof AdViewHolder) {
            // Ad content is loaded only when the ad entry sits at position 0. An ad entry anywhere
            // else keeps its empty inflated layout.
            if (position != 0) return;
            final AdViewHolder adHolder = (AdViewHolder) holder;
            adHolder.adContainer.getLayoutParams().height = inMainActivity ? adHeight : itemHeight;
            final NativeAdHolder nativeAd = NativeAdManager.getCachedAd("YOUR_AD_PLACEMENT_ID");
            if (nativeAd != null) {
                // The spinner runs for a random 1500 to 2499 ms, since nextInt(1000) yields 0 to
                // 999. The delayed cancel then ends the animator, which fires onAnimationEnd below
                // and shows the ad.
                startAdRotation(adHolder.loadingView, random.nextInt(1000) + 1500, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ((AdViewHolder) holder).loadingView.setVisibility(View.GONE);

                        // The callbacks are registered before showAd so that events from the ad
                        // reach this row.
                        nativeAd.setListener(new ActionCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFinish() {
                                LogUtil.debug(TAG, "广告关闭了");
                                ((AdViewHolder) holder).adContainer.removeView(nativeAd.getAdView());
                                // The entry is removed only if the holder still maps to an AdDoc
                                // at its current position. A recycled or moved holder therefore
                                // cannot delete a document.
                                if (docs == null) return;
                                int adapterPosition = holder.getAdapterPosition();
                                Doc doc = adapterPosition == RecyclerView.NO_POSITION ? null : getDoc(adapterPosition);
                                if (doc == null || !(doc instanceof AdDoc)) return;
                                docs.remove(adapterPosition);
                                // A full refresh is used because removing the first entry shifts
                                // every later position, including the spacer.
                                notifyDataSetChanged();
                                NativeAdManager.removeCachedAd("YOUR_AD_PLACEMENT_ID");
                                if (listener != null)
                                    listener.onAdClosed();
                            }

                            @Override
                            public void onCancel() {
                                // 先从原父布局移除广告视图再添加
                                ViewGroup parent = (ViewGroup) nativeAd.getAdView().getParent();
                                if (parent != null)
                                    parent.removeAllViews();
                                ((AdViewHolder) holder).adContainer.addView(nativeAd.getAdView());
                                // Only the container is laid out again: rebinding the ad row would
                                // start another spinner and load.
                                ((AdViewHolder) holder).adContainer.requestLayout();
                            }
                        });
                        NativeAdManager.showAd(context, "YOUR_AD_PLACEMENT_ID");
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        } else if (holder instanceof DocViewHolder) {
            final DocViewHolder docHolder = (DocViewHolder) holder;
            // The holder's current adapter position is used to look up the document. A null result
            // means the spacer row or a stale position, and the card is left unbound.
            final Doc doc = getDoc(holder.getAdapterPosition());
            if (doc == null) {
                LogUtil.warn(TAG, "doc is null " + holder.getAdapterPosition());
                return;
            }
            // The cropped image is shown when one exists, otherwise the original photo.
            String avatar = (TextUtils.isEmpty(doc.cropPath)) ? doc.originPath : doc
                    .cropPath;
            docHolder.titleRow.setVisibility(inMainActivity ? View.VISIBLE : View.GONE);
            docHolder.image.getLayoutParams().height = itemHeight;
            ImageLoader.getInstance().load(context.getApplicationContext(), docHolder.image, new ImageOptions.Builder().setCircle(true).setUrl(avatar).build());

            docHolder.nameView.setText(doc.folderName);
            docHolder.dateView.setText(DateUtil.formatDate(doc.getCreateTime()));
            // A new listener is set on each bind. It looks up the document at click time, so a
            // card moved after binding still opens the right one.
            docHolder.image.setOnClickListener(new DocClickListener(this, docHolder));

            if (selectionMode) {
                docHolder.checkbox.setVisibility(View.VISIBLE);
                docHolder.checkbox.setSelected(isSelected(doc.getDocId()));
                docHolder.cover.setVisibility(View.VISIBLE);
                if (!inMainActivity) {
                    docHolder.dragHandle.setVisibility(View.VISIBLE);
                }
            } else {
                docHolder.checkbox.setVisibility(View.GONE);
                docHolder.cover.setVisibility(View.GONE);
                docHolder.dragHandle.setVisibility(View.GONE);
            }

            // In numbered mode the badge shows the card's place in the list instead of a child
            // count: position 0 gives "01", 8 gives "09", 9 gives "10", 98 gives "99", and 99 or
            // more gives a superscript "99+".
            if (numbered) {
                docHolder.nameView.setVisibility(View.GONE);
                docHolder.dateView.setVisibility(View.GONE);
                CharSequence sequence = "";
                if (position < 9) {
                    sequence = "0" + (position + 1);
                } else if (position < 99) {
                    sequence = "" + (position + 1);
                }
                docHolder.countView.setText(TextUtils.isEmpty(sequence) ? Html.fromHtml("99<sup>+</sup>") : sequence);
            } else {
                // Child counts of 100 or more are capped to the same superscript "99+".
                docHolder.countView.setText(doc.childrenCount < 100 ? String.valueOf(doc.childrenCount)
                        : Html.fromHtml("99<sup>+</sup>"));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind. Otherwise only the first payload's type decides
        // which part of the card is redrawn.
        if (payloads.isEmpty())
            onBindViewHolder(holder, position);
        else {
            // Only the checkbox, cover and drag handle are updated here, so the image and texts
            // are not reloaded when selection changes.
            if (payloads.get(0) instanceof CheckboxPayload) {
                LogUtil.debug(TAG, "PayloadCheckbox");
                if (holder instanceof DocViewHolder) {
                    DocViewHolder docHolder = (DocViewHolder) holder;
                    if (selectionMode) {
                        docHolder.checkbox.setVisibility(View.VISIBLE);
                        Doc doc = getDoc(position);
                        docHolder.checkbox.setSelected(doc != null && isSelected(doc.getDocId()));
                        docHolder.cover.setVisibility(View.VISIBLE);
                        if (!inMainActivity) {
                            docHolder.dragHandle.setVisibility(View.VISIBLE);
                        }

                    } else {
                        docHolder.checkbox.setVisibility(View.GONE);
                        docHolder.cover.setVisibility(View.GONE);
                        docHolder.dragHandle.setVisibility(View.GONE);
                    }
                }
            } else if (payloads.get(0) instanceof SequencePayload) {
                LogUtil.debug(TAG, "PayloadCheckbox");
                if (holder instanceof DocViewHolder) {
                    DocViewHolder docHolder = (DocViewHolder) holder;
                    CharSequence sequence = "";
                    if (position < 9) {
                        sequence = "0" + (position + 1);
                    } else if (position < 99) {
                        sequence = "" + (position + 1);
                    }
                    docHolder.countView.setText(TextUtils.isEmpty(sequence) ? Html.fromHtml("99<sup>+</sup>") : sequence);
                }
            }
        }
    }

    /**
     * 显示并旋转加载图标,到时后取消动画
     */
    private void startAdRotation(final View v, long duration,Animator.AnimatorListener listener) {
        // The animator steps 0 to 12 every 500 ms and repeats without end. Each step turns the
        // icon 30 degrees, so it makes one full turn per cycle. Only the delayed cancel stops it,
        // after the given duration, and the supplied listener then receives onAnimationEnd.
        v.setVisibility(View.VISIBLE);
        final ValueAnimator va = ValueAnimator.ofInt(0, 12);
        va.setDuration(500);
        va.setRepeatCount(ValueAnimator.INFINITE);
        va.setInterpolator(new LinearInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotateView(v, animation);
            }
        });
        va.addListener(listener);
        va.start();

        AsyncDispatcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (va != null)
                    va.cancel();
            }
        }, duration);
    }

    private static void rotateView(View v, ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        // Values 0 to 12 map to 0 to 360 degrees, so 12 and 0 look the same and the turn has no
        // visible jump.
        v.setRotation(30 * value);
    }

    /**
     * Any earlier selection is cleared on every toggle, whether entering or leaving the mode. Then
     * every entry row, but not the spacer, is redrawn with the checkbox payload.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (selectedIds != null) {
            selectedIds.clear();
        }
        notifyItemRangeChanged(0, getDocCount(), new CheckboxPayload());
    }

    /**
     * Only index 0 is checked, matching the one place ads are shown. selectAll uses it to leave
     * one ad out of its count.
     */
    private boolean firstIsAd() {
        if (docs == null || docs.isEmpty()) return false;
        return docs.get(0) instanceof AdDoc;
    }

    private int getDocCount() {
        if (docs == null || docs.isEmpty()) return 0;
        return docs.size();
    }

    /**
     * contains autoboxes the long to a Long, so the lookup compares by value.
     */
    private boolean isSelected(long docId) {
        return selectedIds != null && selectedIds.contains(docId);
    }

    private void addSelected(long docId) {
        if (selectedIds == null) selectedIds = new ArrayList<>();
        // Duplicates are not checked here. The click listener calls this only after isSelected
        // returned false.
        selectedIds.add(docId);
    }

    public void selectAll() {
        if (docs == null || docs.isEmpty()) return;
        // selectAll acts as a toggle: when the selection already covers every non-ad entry, it
        // clears instead. For example, 5 entries with an ad first give a threshold of 4.
        if (selectedIds != null && selectedIds.size() >= (firstIsAd() ? (getDocCount() - 1) : getDocCount())) {
            clearSelection();
            return;
        }
        if (selectedIds != null) {
            selectedIds.clear();
        } else
            selectedIds = new ArrayList<>();
        // Ad entries are skipped, so only real documents can be selected.
        for (Doc doc : docs) {
            if (doc instanceof AdDoc) continue;
            selectedIds.add(doc.getDocId());
        }
        // The listener receives the full list, ad entries included.
        if (listener != null)
            listener.onDocsChanged(docs);
        notifyItemRangeChanged(0, getDocCount(), new CheckboxPayload());
    }

    private void removeSelected(long docId) {
        if (selectedIds == null) return;
        // The long is boxed to Long, so List.remove(Object) is called and the id is removed by
        // value, not by index.
        selectedIds.remove(docId);
    }

    private void clearSelection() {
        // With no entries, nothing is cleared and onSelectionCleared is not sent.
        if (docs == null || docs.isEmpty()) return;
        if (selectedIds != null)
            selectedIds.clear();
        if (listener != null)
            listener.onSelectionCleared();
        notifyItemRangeChanged(0, getDocCount(), new CheckboxPayload());
    }

    public List<Long> getSelectedIds() {
        // The live list is returned, or null if nothing has been selected since creation.
        return selectedIds;
    }

    public void setDocs(List<Doc> docs) {
        // No change notification is sent here. The caller must refresh the adapter after replacing
        // the list.
        this.docs = docs;
    }

    @Override
    public int getItemCount() {
        if (docs == null || docs.isEmpty())
            return 0;
        else {
            // One extra row for the trailing spacer. An empty or null list shows no rows at all,
            // not even the spacer.
            return docs.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {

        if (docs != null && !docs.isEmpty()) {
            if (position < docs.size())
                return docs.get(position) instanceof AdDoc ? -2 : 0;
            else
                return -1;
        }
        // Returned only when the list is null or empty, and in that case getItemCount reports no
        // rows.
        return -100;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        LogUtil.debug(TAG, "onItemMove" + "fromPosition:" + fromPosition + "----" + "toPosition:" + toPosition);
        // Moves to or from the spacer position are refused, so the spacer stays last.
        if (fromPosition >= docs.size() || toPosition >= docs.size()) {
            return false;
        }
        if (isMoveBlocked(fromPosition, toPosition)) return false;
        Collections.swap(docs, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // All rows get the sequence payload because the swap changes the displayed numbers of two
        // rows. The spacer holder ignores that payload.
        notifyItemRangeChanged(0, getItemCount(), new SequencePayload());
        if (listener != null)
            listener.onItemMoved();
        // Returning true tells the drag callback that the move was applied.
        return true;
    }

    private boolean isMoveBlocked(int fromPosition, int toPosition) {
        return false;
    }

    @Override
    public void onDragFinished() {
        if (listener != null)
            listener.onDragFinished();
    }

    /**
     * Holds the adapter and holder and reads the position only when clicked. In selection mode a
     * click toggles the id and reports it; otherwise it opens the document.
     */
    private static class DocClickListener implements View.OnClickListener {
        private DocsAdapter adapter;
        private DocViewHolder holder;

        private DocClickListener(DocsAdapter adapter, DocViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (adapter.docs == null) return;
            int adapterPosition = holder.getAdapterPosition();
            Doc doc = adapterPosition == RecyclerView.NO_POSITION ? null : adapter.getDoc(adapterPosition);
            if (doc == null) return;
            if (adapter.selectionMode) {
                if (adapter.isSelected(doc.getDocId())) {
                    adapter.removeSelected(doc.getDocId());
                    if (adapter.listener != null) {
                        adapter.listener.onDocDeselected(doc);
                    }
                } else {
                    adapter.addSelected(doc.getDocId());
                    if (adapter.listener != null) {
                        adapter.listener.onDocSelected(doc);
                    }
                }
                // The payload's type is an inner class, so it needs the adapter instance to create
                // it.
                adapter.notifyItemChanged(holder.getAdapterPosition(), adapter.new CheckboxPayload());
            } else {
                if (adapter.listener != null) {
                    adapter.listener.onDocClick(doc);
                }
            }
        }
    }

    /**
     * Marker types for partial binds. Only their class is checked, and they carry no data.
     */
    private class CheckboxPayload {
    }

    private class SequencePayload {
    }

    /**
     * Views of one document card, looked up once per inflated layout.
     */
    public class DocViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView nameView;
        TextView dateView;
        TextView countView;
        ImageView checkbox;
        ImageView dragHandle;
        View cover;
        View titleRow;

        public DocViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.item_documents_image);
            nameView = (TextView) v.findViewById(R.id.item_documents_name);
            dateView = (TextView) v.findViewById(R.id.item_documents_date);
            countView = (TextView) v.findViewById(R.id.item_documents_count);
            checkbox = (ImageView) v.findViewById(R.id.item_documents_checkbox);
            dragHandle = (ImageView) v.findViewById(R.id.item_documents_drag);
            cover = v.findViewById(R.id.item_documents_cover);
            titleRow = v.findViewById(R.id.rl_title);
        }
    }

    /**
     * Events the adapter reports to its host, covering selection, clicks, reordering and the ad
     * being closed.
     */
    public interface DocsListener {
        void onSelectionCleared();

        void onDocClick(Doc doc);

        void onDocsChanged(List<Doc> docs);

        void onDragFinished();

        void onDocSelected(Doc doc);

        void onDocDeselected(Doc doc);

        void onItemMoved();

        void onAdClosed();
    }

    /**
     * Holds the frame the ad view is added to and the spinner shown while waiting.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout adContainer;
        private ImageView loadingView;

        public AdViewHolder(View v) {
            super(v);
            adContainer = (FrameLayout) v.findViewById(R.id.docs_ad_content);
            loadingView = (ImageView) v.findViewById(R.id.iv_loading);
        }
    }

    /**
     * Holder for the trailing spacer row. Nothing is bound to it.
     */
    public class SpaceViewHolder extends RecyclerView.ViewHolder {

        public SpaceViewHolder(View itemView) {
            super(itemView);

        }
    }
}
