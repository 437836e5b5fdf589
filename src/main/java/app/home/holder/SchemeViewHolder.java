/*
 * Holds the views of a scheme card, looked up once by id in the constructor so that binding code
 * can set them directly without repeated lookups.
 */
package app.home.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;

public class SchemeViewHolder extends RecyclerView.ViewHolder {
    public ImageView schemeBg;
    public ImageView expertPhoto;
    public TextView expertName;
    public TextView schemeTitle;
    public TextView schemeName;
    public TextView schemeNum;
    /**
     * Only background is final; the other view fields are public and mutable, so outside code can
     * reassign them after construction.
     */
    public final ImageView background;
    public RelativeLayout root;

    public SchemeViewHolder(View itemView) {
        super(itemView);
        root=findView(itemView,R.id.id_rl_scheme);
        expertPhoto = findView(itemView, R.id.id_scheme_ephoto);
        schemeBg = findView(itemView, R.id.id_scheme_bg);

        background = findView(itemView, R.id.id_iv_bg);
        expertName = findView(itemView, R.id.id_tv_expert_name);
        schemeName = findView(itemView, R.id.id_tv_scheme_name);
        schemeTitle = findView(itemView, R.id.id_scheme_title);
        schemeNum = findView(itemView, R.id.id_tv_scheme_num);
    }

    /**
     * The cast is unchecked and resolved against the field being assigned, so a view id whose
     * class doesn't match its field throws ClassCastException during construction.
     */
    private <T> T findView(View itemView, int id) {
        return (T) itemView.findViewById(id);
    }
}
