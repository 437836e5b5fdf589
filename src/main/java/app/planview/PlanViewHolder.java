/*
 * Base RecyclerView holder for plan rows that finds the execute, no-execute and delete buttons,
 * the plan image, the end-time text and the divider once by id. Each plan and scheme holder here
 * calls this constructor first and then looks up its own extra views in the same item view.
 */
package app.planview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.app.utils.ViewUtils2;

public class PlanViewHolder extends RecyclerView.ViewHolder {
    public final Button execButton;
    public final Button noexecButton;

    public final Button deleteButton;

    public final ImageView planImage;
    public final TextView endTime;

    public final View divider;


    public PlanViewHolder(View itemView) {
        super(itemView);
        execButton = ViewUtils2.findView(itemView, R.id.id_btn_exec);
        noexecButton = ViewUtils2.findView(itemView, R.id.id_btn_noexec);
        deleteButton = ViewUtils2.findView(itemView, R.id.id_btn_del);
        planImage = ViewUtils2.findView(itemView, R.id.id_iv_plan);
        endTime = ViewUtils2.findView(itemView, R.id.id_tv_end);
        divider = ViewUtils2.findView(itemView, R.id.id_view_line);
    }
}
