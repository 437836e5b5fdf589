package com.lanranor.dkzj.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Set;
import java.util.TreeSet;

/**
 * FlowLayout whose tags come from a TagAdapter. Tapping a tag selects it or clears it; a selected
 * tag view is in the selected state, so a selector background shows it.
 */
public class TagFlowLayout extends FlowLayout {

    /**
     * A TreeSet keeps the positions sorted, which is what gives getSelectedList its ascending
     * order.
     */
    private final Set<Integer> selectedPositions = new TreeSet<>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows one tag per adapter item; the selection starts empty.
     */
    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        // The old positions belong to the previous adapter's views, so they are cleared before the
        // views are rebuilt.
        selectedPositions.clear();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            // This replaces any click listener the adapter set on the tag view.
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(v, position);
                }
            });
            addView(tagView);
        }
    }

    private void toggleSelection(View tagView, int position) {
        if (selectedPositions.contains(position)) {
            // Set has only remove(Object), so the int is boxed and the value is removed, not an
            // index.
            selectedPositions.remove(position);
            tagView.setSelected(false);
        } else {
            selectedPositions.add(position);
            tagView.setSelected(true);
        }
    }

    /**
     * Positions of the selected tags, in ascending order.
     */
    public Set<Integer> getSelectedList() {
        // Returns a copy, so callers cannot change the selection.
        return new TreeSet<>(selectedPositions);
    }
}
