/*
 * Feeds a list widget from a list of team beans, one row per team showing its image and a sentence
 * with the team's member count highlighted. getView inflates hosted_item only when no recycled row
 * is passed in. It then gets the row's ViewHolder from the view tag, creating and sizing the
 * holder on first use, and rebinds the image and text on every call. The adapter reads the list it
 * was given directly, so that list must be non-null or getCount throws.
 */
package app.adapter.hosted;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.util.DensityUtil;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info_new.HostedInfo;
import com.app.utils.ImageLoader;
import com.app.utils.LogUtils;
import com.app.utils.ViewUtils;

import java.util.List;

/**
 * 托管Adapter
 */
public class HostedAdapter extends BaseAdapter {

    List<HostedInfo.TeamBean> teams;
    /**
     * The activity of this adapter. The ViewHolder takes screen width and density from the
     * view it is given.
     */
    Activity activity;

    public HostedAdapter(Activity activity, List<HostedInfo.TeamBean> teams) {
        this.teams = teams;
        // getView uses this field for inflating rows and reading resources.
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return teams.size();
    }

    @Override
    public Object getItem(int position) {
        return teams.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so ids are not stable: after an insert or removal the same
        // team gets a different id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HostedInfo.TeamBean team = teams.get(position);
        if (convertView == null) {
            // Inflated with a null parent, so the row root's XML layout params are not resolved
            // against the list. A recycled row skips this branch and keeps its earlier views and
            // holder.
            convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.hosted_item, null);
        }
        // Returns the holder cached in the row's tag, so the findViewById calls and the size
        // calculation run once per inflated row, not once per bind.
        ViewHolder viewHolder = ViewHolder.from(convertView);
        LogUtils.logError("getVie图片地址",""+team.img);
        ImageLoader.displayImage(viewHolder.image,team.img);
        //人数高亮
        String concat = String.valueOf(team.num);
        // For num 12 the full text is 正在为12人进行血糖管理, and "12" is passed as the part to colour with
        // main_color2.
        SpannableStringBuilder style = ViewUtils.highlightText("正在为" + concat + "人进行血糖管理", concat, activity.getResources().getColor(R.color.main_color2));
        viewHolder.numText.setText(style);
        return convertView;
    }

    public static class ViewHolder {
        RelativeLayout rootLayout;
        ImageView image;
        TextView numText;
        TextView addText;

        /**
         * Sizes the image container to the full screen width and a 16:9 height reduced by 30dp. On
         * a 1080px-wide screen, 1080 * 9 / 16 gives 607 in integer math. If 30dp converts to 90px
         * at density 3, the height is 517px. Multiplying before dividing keeps the integer result
         * from losing more than a fraction.
         */
        private ViewHolder(View v) {
            rootLayout = (RelativeLayout) v.findViewById(R.id.rl_image_ho);
            image = (ImageView) v.findViewById(R.id.shop_image);
            ViewGroup.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.width = v.getResources().getDisplayMetrics().widthPixels;
            params2.height = params2.width * 9 / 16 - DensityUtil.dip2px(v.getContext(), 30);
            rootLayout.setLayoutParams(params2);
            numText = (TextView) v.findViewById(R.id.tv_zj_num);
            addText = (TextView) v.findViewById(R.id.tv_zj_jia);
        }

        /**
         * A row view must carry either no tag or a ViewHolder; any other tag object makes the cast
         * throw ClassCastException.
         */
        public static ViewHolder from(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            if (holder == null) {
                holder = new ViewHolder(v);
                v.setTag(holder);
            }
            return holder;
        }
    }
}
