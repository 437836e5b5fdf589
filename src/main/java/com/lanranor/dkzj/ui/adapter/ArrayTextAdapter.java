/*
 * Backs a wheel adapter with a fixed array: the item count is the array length, and each index's
 * text comes from the element at that index.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;

/**
 * 文本转换适配器类
 */
public class ArrayTextAdapter<T> extends BaseWheelAdapter {

    private T[] items;

    public ArrayTextAdapter(Context context,T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index outside the array gives null instead of throwing. A CharSequence element is
        // returned as the same object, so styled text keeps its spans. Any other element uses
        // toString; for example, an Integer 5 gives "5".
        CharSequence text = null;
        if(index>=0 && index<items.length){
            T currentItem = items[index];
            if(currentItem instanceof CharSequence){
                text = (CharSequence) currentItem;
            } else {
                text = currentItem.toString();
            }
        }
        return text;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
