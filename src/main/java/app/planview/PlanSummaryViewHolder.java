/*
 * Adds plan type, plan name and scheme name text views for summary rows, found once by id after
 * the shared plan views are set up in super.
 */
package app.planview;

import android.view.View;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.app.utils.ViewUtils2;

public class PlanSummaryViewHolder extends PlanViewHolder {
    public final TextView planType;
    public final TextView planName;
    public final TextView schemeName;

    public PlanSummaryViewHolder(View itemView) {
        super(itemView);
        planType= ViewUtils2.findView(itemView, R.id.id_tv_plan_type);
        planName= ViewUtils2.findView(itemView, R.id.id_tv_plan_name);
        schemeName= ViewUtils2.findView(itemView, R.id.id_tv_scheme_name);
    }
}
