package com.lanranor.dkzj.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the tags of a TagFlowLayout: one view per item of the list.
 */
public abstract class TagAdapter<T> {

    private List<T> tagDatas;

    public TagAdapter(List<T> datas) {
        // A null list becomes empty. A list that is given is kept by reference, so later changes
        // to it show in getCount.
        this.tagDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public int getCount() {
        return tagDatas.size();
    }

    public T getItem(int position) {
        return tagDatas.get(position);
    }

    /**
     * Creates the view that shows one tag.
     */
    public abstract View getView(FlowLayout parent, int position, T t);
}
