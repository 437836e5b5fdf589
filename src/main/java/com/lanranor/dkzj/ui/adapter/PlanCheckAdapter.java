/*
 * Shows a fixed 20 rows of checkboxes and keeps each row's checked state by position in a map, so
 * the states survive view recycling.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;

import com.lanranor.dkzj.R;
import com.app.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanCheckAdapter extends ListBaseAdapter {

    /**
     * A position that was never toggled has no entry and shows as unchecked.
     */
    private Map<Integer, Boolean> checkedStates = new HashMap<>();

    public PlanCheckAdapter(Activity activity, List list) {
        super(activity, list);
    }

    @Override
    public int getCount() {
        // The count ignores the list given to the constructor.
        return 20;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ListViewHolder holder = ListViewHolder.get(activity, view, viewGroup, R.layout.plan_list_item, position);
        CheckBox cb = (CheckBox) holder.getView(R.id.id_cb_plan);
        // The listener is replaced before setChecked runs. When a recycled checkbox changes state,
        // the write then goes to this row's position rather than the row the view showed before.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                LogUtils.logError("onCheckedChanged", "" + b);
                checkedStates.put(position, b);
            }
        });
        Boolean checked = checkedStates.get(position);
        if (checked != null && checked) {
            cb.setChecked(true);
        } else {
            cb.setChecked(false);
        }
        return holder.getConvertView();
    }
}
