/*
 * Fills each note row with the note's name, add time and size through ListViewHolder, which reuses
 * recycled rows. Appending "" turns a null or numeric field into text.
 */
package com.lanranor.dkzj.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.listener.ListBaseAdapter;
import app.listener.ListViewHolder;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.NoteInfo;

import java.util.List;

public class NoteAdapter extends ListBaseAdapter<NoteInfo.BodyBean> {

    public NoteAdapter(Activity activity, List<NoteInfo.BodyBean> bodys) {
        super(activity, bodys);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(activity, convertView, parent, R.layout.list_note_item, position);

        NoteInfo.BodyBean note = items.get(position);
        holder.setText(R.id.id_tv_note, note.name+"");
        holder.setText(R.id.id_tv_note_time, note.addTime+"");
        // The size field is written into the view with id id_tv_note_author.
        holder.setText(R.id.id_tv_note_author, note.size+"");

        return holder.getConvertView();
    }
}
