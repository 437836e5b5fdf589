/*
 * Lists managers in nav_two_item rows, each showing an avatar, the name joined with the honor, and
 * desc. getItem goes through getManager, and the row views are cached in a holder stored on each
 * view's tag.
 */
package com.lanranor.dkzj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ProgramSignedInfo;
import com.app.utils.ImageLoader;

import java.util.List;

public class ProgramManagerAdapter extends BaseAdapter {

    Context context;

    private List<ProgramSignedInfo.ManagerBean> managers;

    public ProgramManagerAdapter(Context context,List<ProgramSignedInfo.ManagerBean> managers) {
        this.managers = managers;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and shows no rows.
        return managers==null?0:managers.size();
    }

    @Override
    public Object getItem(int position) {
        return getManager(position);
    }

    /**
     * Typed access for callers. A position out of range throws, and so does a null list.
     */
    public ProgramSignedInfo.ManagerBean getManager(int position) {
        return managers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProgramSignedInfo.ManagerBean manager = managers.get(position);
        if (convertView==null){
            convertView = View.inflate(App.getContext(), R.layout.nav_two_item,null);
        }
        ManagerViewHolder holder = ManagerViewHolder.from(convertView);
        // The name and the honor are joined with two spaces, so trueName "A" with honor "B" shows
        // "A  B". A null part shows as "null".
        holder.name.setText(manager.trueName+"  "+manager.honor);
        ImageLoader.displayAvatarImage(holder.avatar,manager.userImg);
        holder.signature.setText(manager.desc);

        return convertView;
    }

    public static class ManagerViewHolder{
        ImageView avatar;
        TextView name;
        TextView signature;

        private ManagerViewHolder(View view){
            avatar = (ImageView) view.findViewById(R.id.im_avatar);
            name = (TextView) view.findViewById(R.id.tv_boss_name);
            signature = (TextView) view.findViewById(R.id.tv_boss_signature);
        }

        /**
         * Caches the holder in the view's tag on first use. The tag must not hold anything else.
         */
        public static ManagerViewHolder from(View view){
            ManagerViewHolder holder = (ManagerViewHolder) view.getTag();
            if (holder == null){
                holder = new ManagerViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
