/*
 * Holder for ListView-style getView code. On a fresh row it inflates the layout and stores itself
 * as the root view's tag. On a recycled convertView it takes that tag back and updates the stored
 * position. Child views are cached by id, and every setter skips ids that are not found and
 * returns this for chaining.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.utils.ImageCompressor;

public class ItemHolder {

    private final SparseArray<View> views;
    private View contentView;
    private int position;

    private Context context;

    /**
     * Private, so instances come only from get.
     */
    private ItemHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.position = position;
        this.views = new SparseArray<View>();
        contentView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag lets get recover this holder when ListView hands the view back as convertView.
        contentView.setTag(this);
    }

    /**
     * A recycled convertView returns its existing holder, updated to the new position.
     */
    public static ItemHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A recycled convertView must have been created by this class, or the tag cast fails.
        // layoutId is ignored on that path, so a view from a different layout keeps its old
        // content.
        if (convertView == null) {
            return new ItemHolder(context, parent, layoutId, position);
        } else {
            ItemHolder holder = (ItemHolder) convertView.getTag();
            holder.position = position;
            return holder;
        }
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // A null result is also stored, but it reads back as null, so a missing id is searched
            // for again on every call.
            view = contentView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return this.contentView;
    }

    public ItemHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        if (tv != null) {
            tv.setText(text);
        }
        return this;
    }

    public ItemHolder setTextColor(int viewId,String textColor){
        TextView tv = getView(viewId);
        if (tv != null){
            // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or known color names,
            // and throws IllegalArgumentException on anything else. For example, "#FF0000" gives
            // opaque red.
            tv.setTextColor(Color.parseColor(textColor));
        }
        return this;
    }

    public ItemHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        if (iv != null){
            iv.setImageResource(resId);
        }
        return this;
    }

    public ItemHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView iv = getView(viewId);
        if (iv != null){
            iv.setImageBitmap(bitmap);
        }
        return this;
    }

    public ItemHolder loadImage(int viewId, String url) {
        ImageView iv = getView(viewId);
        if (iv != null){
            ImageCompressor.displayImage(iv,url);
        }
        return this;
    }

    public ItemHolder loadRoundImage(int viewId, String url) {
        ImageView iv = getView(viewId);
        if (iv != null){
            ImageCompressor.displayErrorImage(iv,url);
        }
        return this;
    }

    public ItemHolder loadCircleImage(int viewId,String url){
        ImageView iv = getView(viewId);
        if (iv != null){
            ImageCompressor.displayRoundedDakaImage(iv,url);
        }
        return this;
    }

    public ItemHolder loadAvatar(int viewId, String url) {
        ImageView iv = getView(viewId);
        if (iv != null){
            ImageCompressor.displayAvatarImage(iv,url);
        }
        return this;
    }

    /**
     * The position passed to the most recent get call for this view.
     */
    public int getPosition() {
        return position;
    }
}
