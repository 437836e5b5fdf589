/*
 * Shows recipe rows with an image, a check icon, the title, the zy text and an adopter count.
 * Tapping the icon flips isGou on the recipe bean itself and then calls notifyDataSetChanged, so
 * the selection lives in the shared list objects and the redraw picks the matching drawable.
 * Holders are cached in each view's tag.
 */
package com.lanranor.dkzj.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ProgramChildInfo;
import com.app.utils.ImageLoader;

import java.util.List;

public class ProgramChildAdapter extends BaseAdapter {

    /**
     * This is the caller's list, so toggles write straight into its beans.
     */
    List<ProgramChildInfo.RecipeBean> recipes;

    public ProgramChildAdapter(List<ProgramChildInfo.RecipeBean> recipes) {
        this.recipes = recipes;
    }

    @Override
    public int getCount() {
        return recipes == null ? 0 : recipes.size();
    }

    @Override
    public Object getItem(int position) {
        return recipes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ProgramChildInfo.RecipeBean recipe = recipes.get(position);

        if (convertView == null) {
            convertView = View.inflate(App.getContext(), R.layout.item_program_child_fool, null);
        }

        ProgramChildViewHolder holder = ProgramChildViewHolder.from(convertView);

        ImageLoader.displayImageCrossFade(holder.image, recipe.img);
        // The icon is set again on every bind because rows are recycled.
        if (!recipe.isGou) {
            holder.check.setImageResource(R.drawable.program_weixuan);
        } else {
            holder.check.setImageResource(R.drawable.program_gouxua);
        }

        // Each bind replaces the previous listener with one that captures this row's recipe, so a
        // recycled view never toggles an item it showed earlier.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recipe.isGou) {
                    recipe.isGou = false;
                } else {
                    recipe.isGou = true;
                }
                notifyDataSetChanged();
            }
        });
        holder.title.setText(recipe.title);
        holder.info.setText(recipe.zy);

        // A readNum of zero hides the label. A readNum of 12 shows "12人采用".
        if (recipe.readNum == 0){
            holder.readCount.setVisibility(View.GONE);
        }else {
            holder.readCount.setVisibility(View.VISIBLE);
            holder.readCount.setText(recipe.readNum + "人采用");
        }
        return convertView;
    }

    public static class ProgramChildViewHolder {

        ImageView image;
        ImageView check;
        TextView title;
        TextView info;
        TextView readCount;

        private ProgramChildViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.im_img_886);
            check = (ImageView) view.findViewById(R.id.im_gou);
            title = (TextView) view.findViewById(R.id.tv_title);
            info = (TextView) view.findViewById(R.id.tv_info);
            readCount = (TextView) view.findViewById(R.id.tv_num);
        }

        /**
         * Caches the holder in the view's tag on first use and returns the cached holder
         * afterwards.
         */
        public static ProgramChildViewHolder from(View view) {
            ProgramChildViewHolder holder = (ProgramChildViewHolder) view.getTag();
            if (holder == null) {
                holder = new ProgramChildViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }

    }
}
