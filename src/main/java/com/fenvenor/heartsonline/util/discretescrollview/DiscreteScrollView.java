/*
 * A horizontal list that settles with one item in the centre: scrolls snap to the item nearest the
 * centre, the first and last items can be centred too, and the item transformer scales each item by
 * its distance from the centre.
 */
package com.fenvenor.heartsonline.util.discretescrollview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.fenvenor.heartsonline.util.discretescrollview.transform.ScaleTransformer;

public class DiscreteScrollView extends RecyclerView {
    /**
     * Decides where a scroll comes to rest; replaced by setSlideOnFling and read again in onLayout
     * and onScrollStateChanged.
     */
    private SnapHelper snapHelper;
    private ScaleTransformer itemTransformer;
    /**
     * Adapter position last asked for by scrollToPosition or found centred when a scroll stopped.
     */
    private int currentItem;
    /**
     * Set by scrollToPosition and cleared only once onLayout finds the item's view and scrolls it
     * to the centre.
     */
    private boolean centrePending;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
                // Scrolls until the item is centred, not just until it is in sight.
                LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        // Moves the view's centre onto the box's centre, e.g. box 0..1000 and view
                        // 700..900 give 500 - 800 = -300.
                        return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
                    }
                };
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }
        });
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                int position = parent.getChildAdapterPosition(view);
                // Only the first and last items get offsets; every other item keeps zero margins.
                if (position != 0 && position != state.getItemCount() - 1) return;
                view.measure(0, 0);
                // Half the width left beside the item lets an edge item reach the centre, e.g.
                // parent 1080 and item 400 give 340; never below 0.
                int edge = Math.max(0, (parent.getWidth() - view.getMeasuredWidth()) / 2);
                if (position == 0) outRect.left = edge;
                // With a single item both checks hold, so it gets padding on both sides.
                if (position == state.getItemCount() - 1) outRect.right = edge;
            }
        });
        // Attaches a PagerSnapHelper at once, so snapHelper is never null after construction.
        setSlideOnFling(false);
    }

    /**
     * With slideOnFling a fling may pass several items; without it a fling moves one item.
     */
    public void setSlideOnFling(boolean slideOnFling) {
        // Detaches the old helper first, because attaching a second one to a RecyclerView that
        // already has a fling listener throws.
        if (snapHelper != null) snapHelper.attachToRecyclerView(null);
        snapHelper = slideOnFling ? new LinearSnapHelper() : new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    public void setItemTransformer(ScaleTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
        transformItems();
    }

    /**
     * The adapter position of the centred item.
     */
    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void scrollToPosition(int position) {
        currentItem = position;
        // super only brings the item into view; onLayout does the centring once the item's view
        // exists.
        centrePending = true;
        super.scrollToPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View view = centrePending ? getLayoutManager().findViewByPosition(currentItem) : null;
        if (view != null) {
            centrePending = false;
            // The x and y distance still needed to rest the view where the snap helper would put
            // it, the centre for both helper kinds.
            int[] distance = snapHelper.calculateDistanceToFinalSnap(getLayoutManager(), view);
            scrollBy(distance[0], distance[1]);
        }
        transformItems();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        transformItems();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        View view = snapHelper.findSnapView(getLayoutManager());
        // Only once scrolling has stopped does the snapped view become currentItem; while dragging
        // or settling the old value stays.
        if (state == SCROLL_STATE_IDLE && view != null) currentItem = getChildAdapterPosition(view);
    }

    private void transformItems() {
        if (itemTransformer == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Offset of the child's centre from this view's centre; divided by the child's width,
            // a 300 px child 150 px to the right gets 0.5, and a zero width gives 0 instead of
            // dividing by zero.
            float offset = (child.getLeft() + child.getRight()) / 2f - getWidth() / 2f;
            itemTransformer.transformItem(child, child.getWidth() == 0 ? 0 : offset / child.getWidth());
        }
    }
}
