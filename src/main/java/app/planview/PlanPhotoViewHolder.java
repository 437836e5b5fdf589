/*
 * Holds a photo plan row: the three plan text views plus a nested RecyclerView for photos, on top
 * of the buttons, image, end time and divider found by PlanViewHolder, all looked up once.
 */
package app.planview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.app.utils.ViewUtils2;

public class PlanPhotoViewHolder extends PlanViewHolder {
    public final TextView planType;
    public final TextView planName;
    public final TextView schemeName;
    public final RecyclerView photoList;

    public PlanPhotoViewHolder(View itemView) {
        super(itemView);
        planType= ViewUtils2.findView(itemView, R.id.id_tv_plan_type);
        planName= ViewUtils2.findView(itemView, R.id.id_tv_plan_name);
        schemeName= ViewUtils2.findView(itemView, R.id.id_tv_scheme_name);
        photoList= ViewUtils2.findView(itemView, R.id.id_recycle_photo);
    }
}
