/*
 * Base for RecyclerView adapters that creates one LayoutInflater from the constructor's context,
 * so subclasses inflate item layouts through getInflater.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

/**
 * 功能  基类Inflater适配器
 */
public abstract class BaseInflaterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private LayoutInflater inflater;

    public BaseInflaterAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public LayoutInflater getInflater() {
        return inflater;
    }
}
