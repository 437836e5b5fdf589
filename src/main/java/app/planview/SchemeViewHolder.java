/*
 * Holds a scheme row: on top of the shared plan views it finds a scheme image, plan type, scheme
 * name and the scName, scContent and scNum text views, all once by id in the constructor.
 */
package app.planview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.app.utils.ViewUtils2;

public class SchemeViewHolder extends PlanViewHolder {
    public final ImageView schemeImage;
    public final TextView planType;
    public final TextView scName;
    public final TextView scContent;
    public final TextView scNum;
    public final TextView schemeName;

    public SchemeViewHolder(View itemView) {
        super(itemView);
        planType= ViewUtils2.findView(itemView, R.id.id_tv_plan_type);
        scName= ViewUtils2.findView(itemView, R.id.id_tv_scname);
        scContent= ViewUtils2.findView(itemView, R.id.id_tv_sccontent);
        scNum= ViewUtils2.findView(itemView, R.id.id_tv_scnum);
        schemeName= ViewUtils2.findView(itemView, R.id.id_tv_scheme_name);
        schemeImage= ViewUtils2.findView(itemView, R.id.id_iv_scheme);
    }
}
