package com.lanranor.dkzj.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for a FancyCoverFlow: each item view from getCoverItemView is put in a wrapper that
 * draws its reflection and saturation as the cover flow is set up.
 */
public abstract class FancyBaseAdapter extends BaseAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent must be a FancyCoverFlow. Any other parent throws ClassCastException.
        FancyCoverFlow coverFlow = (FancyCoverFlow) parent;
        FancyCoverFlowItemWrapper wrapper;
        View reusable = null;
        // A recycled wrapper hands its old item view to getCoverItemView and is emptied, so it
        // holds only one child.
        if (convertView instanceof FancyCoverFlowItemWrapper) {
            wrapper = (FancyCoverFlowItemWrapper) convertView;
            reusable = wrapper.getChildAt(0);
            wrapper.removeAllViews();
        } else {
            wrapper = new FancyCoverFlowItemWrapper(parent.getContext());
        }
        View itemView = getCoverItemView(position, reusable, parent);
        // The reflection settings are copied every time, so a recycled wrapper follows the cover
        // flow's current values.
        wrapper.setReflectionEnabled(coverFlow.isReflectionEnabled());
        wrapper.setReflectionGap(coverFlow.getReflectionGap());
        wrapper.setReflectionRatio(coverFlow.getReflectionRatio());
        wrapper.addView(itemView);
        // The wrapper takes the item's layout params, so the Gallery sizes it as it would the
        // item.
        wrapper.setLayoutParams(itemView.getLayoutParams());
        return wrapper;
    }

    /**
     * Creates or refills the view of one item; convertView is an item view made earlier or null.
     */
    public abstract View getCoverItemView(int position, View convertView, ViewGroup parent);
}
