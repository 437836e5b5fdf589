/*
 * Lists suggestion entries in item_program_jianyi rows, each with an image, a category title
 * chosen from the numeric type, and the zy text. Rows are reused through convertView, and a
 * ProgramAdviceViewHolder is cached in each view's tag so the view lookups run once per inflated
 * row.
 */
package com.lanranor.dkzj.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.ProgramInfo;
import com.app.utils.ImageLoader;

import java.util.List;

public class ProgramAdviceAdapter extends BaseAdapter{

    List<ProgramInfo.SuggestsBean> advices;

    public ProgramAdviceAdapter(List<ProgramInfo.SuggestsBean> advices) {
        this.advices = advices;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still index advices directly.
        return advices==null?0:advices.size();
    }

    @Override
    public Object getItem(int position) {
        return advices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProgramInfo.SuggestsBean advice = advices.get(position);

        if (convertView==null){
            // Inflated with the application context and no parent.
            convertView = View.inflate(App.getContext(), R.layout.item_program_jianyi, null);
        }
        ProgramAdviceViewHolder holder = ProgramAdviceViewHolder.from(convertView);

        ImageLoader.displayImage(holder.image, advice.articleImg);
        // Types 1 to 5 each map to a fixed label, so type 3 shows "心理调节". Any other type sets an
        // empty title, so a recycled row never keeps an old label.
        switch (advice.type){

            case 1:
                holder.title.setText("运动方案");
                break;
            case 2:
                holder.title.setText("饮食建议");
                break;
            case 3:
                holder.title.setText("心理调节");
                break;
            case 4:
                holder.title.setText("营养素搭配");
                break;
            case 5:
                holder.title.setText("延伸阅读");
                break;
            default:
                holder.title.setText("");
                break;
        }
        holder.info.setText(advice.zy);
        return convertView;
    }

    public static class ProgramAdviceViewHolder{
        ImageView image;
        TextView title;
        TextView info;

        private ProgramAdviceViewHolder(View view){
            image = (ImageView) view.findViewById(R.id.im_img);
            title = (TextView) view.findViewById(R.id.tv_title);
            info = (TextView) view.findViewById(R.id.tv_info);
        }

        /**
         * Reads the holder from the view's tag, and on first use builds it and stores it there.
         * The tag must hold nothing else, or the cast throws.
         */
        public static ProgramAdviceViewHolder from(View view){
            ProgramAdviceViewHolder holder = (ProgramAdviceViewHolder) view.getTag();
            if (holder==null){
                holder = new ProgramAdviceViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
