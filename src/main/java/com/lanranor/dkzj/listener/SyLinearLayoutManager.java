/*
 * LinearLayoutManager that sizes the RecyclerView from its items: onMeasure takes every item view
 * from the Recycler, measures it in measureChild and returns it to the pool. It sums heights for
 * vertical lists or widths for horizontal ones and takes the cross size from the first item, and
 * an EXACTLY height spec overrides the summed height.
 */
package com.lanranor.dkzj.listener;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class SyLinearLayoutManager extends LinearLayoutManager {

    private boolean measureEnabled;

    private static final int ORIENTATION_HORIZONTAL = RecyclerView.HORIZONTAL;
    private static final int ORIENTATION_VERTICAL = RecyclerView.VERTICAL;
    private final int[] tempSize = new int[2];
    private static final int DEFAULT_SIZE = 100;

    private int maxSize = DEFAULT_SIZE;
    /**
     * Shared output buffer for measureChild, index 0 width and index 1 height; it keeps its last
     * values between calls and between passes.
     */
    private int[] childSize = new int[2];

    public SyLinearLayoutManager(Context context) {
        super(context);
    }

    public SyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        Log.d("state:", state.toString());
        // Every adapter item is measured on each pass, so cost grows with item count; with zero
        // items the totals stay 0.
        for (int i = 0; i < getItemCount(); i++) {
            // An IndexOutOfBoundsException is only printed, and the loop goes on with whatever
            // childSize already holds.
            try {
                measureChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            // Vertical example: item heights 40, 60 and 50 give height 150, and width comes from
            // the first item; horizontal swaps the roles.
            if (getOrientation() == ORIENTATION_HORIZONTAL) {
                width = width + childSize[0];
                if (i == 0) {
                    height = childSize[1];
                }
            } else {
                height = height + childSize[1];
                if (i == 0) {
                    width = childSize[0];
                }
            }
        }
        // Only EXACTLY changes the result; AT_MOST and UNSPECIFIED keep the summed height even
        // when it is over the parent's limit.
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
        }

        setMeasuredDimension(widthSpec, height);

    }

    /**
     * 从Recycler中获得View，并度量。
     *
     * @param recycler 回收器
     * @param position 位置
     * @param wSpec    父容器测量规格
     * @param hSpec    父容器测量规格
     * @param result   保存度量的结果，0保存宽度，1保存高度。
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int wSpec, int hSpec, int[] result) {
        // getViewForPosition binds or reuses a view for the adapter position and throws
        // IndexOutOfBoundsException for an invalid one, which onMeasure catches.
        View view = recycler.getViewForPosition(position);
        if (view != null) {
            // The item height spec is built from the given spec, the manager's vertical padding
            // and the item's own layout height, so fixed or MATCH_PARENT heights in the item
            // layout count.
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // 调用这个方法实际上会调用到onMeasure()方法
            view.measure(wSpec, ViewGroup.getChildMeasureSpec(hSpec, getPaddingTop() + getPaddingBottom(), p.height));
            // 保存度量结果
            result[0] = view.getMeasuredWidth();
            result[1] = view.getMeasuredHeight();
            // 回收该View，实际上就是将其放入缓存池中
            recycler.recycleView(view);
        }
    }

    /**
     * Layout is left to LinearLayoutManager; only measurement differs.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }
}
