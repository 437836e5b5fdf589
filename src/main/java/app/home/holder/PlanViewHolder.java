/*
 * Caches the views of a plan card and switches between a running countdown and an end label. The
 * constructor looks up every view once by id. setRemainTime then uses the end time to decide which
 * of the two is visible and drives the countdown widget.
 */
package app.home.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.view.countdownView.CountdownView;

public class PlanViewHolder extends RecyclerView.ViewHolder {

    public ImageView planBg;
    public ImageView photo;
    public final TextView userName;
    public final TextView honor;
    public final TextView hospitalName;
    public final CountdownView countdown;
    public final TextView endText;
    public final LinearLayout timeLayout;

    public PlanViewHolder(View itemView) {
        super(itemView);
        photo = findView(itemView, R.id.id_iv_plan_photo);
        userName = findView(itemView, R.id.id_tv_uname);
        honor = findView(itemView, R.id.id_tv_honor);
        hospitalName = findView(itemView, R.id.id_tv_hname);

        planBg = findView(itemView, R.id.id_iv_plan_bg);

        countdown = findView(itemView, R.id.id_cdv);
        timeLayout = findView(itemView, R.id.id_ll_time);
        endText = findView(itemView, R.id.id_tv_end);
    }

    /**
     * The return type is inferred from the assignment target and the cast is unchecked, so a view
     * of the wrong class fails with ClassCastException at the assignment, not inside this method.
     */
    public <T> T findView(View itemView, int id) {
        return (T) itemView.findViewById(id);
    }

    public void setRemainTime(long endTime) {
        // Any positive value starts the countdown with it and hides the end text. Zero or a
        // negative value stops and resets the countdown and shows the end text instead, so a
        // recycled holder does not keep running a previous item's timer.
        if (endTime > 0) {
            timeLayout.setVisibility(View.VISIBLE);
            endText.setVisibility(View.GONE);
            countdown.start(endTime);
        } else {
            timeLayout.setVisibility(View.GONE);
            endText.setVisibility(View.VISIBLE);
            countdown.stop();
            countdown.reset();
        }
    }
}
