/*
 * RecyclerView holder that caches child views by id in a SparseArray, so findViewById normally
 * runs once per id for each holder. Every setter fetches its view through getView, does nothing
 * when the id is not found, and returns this so calls can be chained. The image methods hand the
 * ImageView and URL to different ImageCompressor display methods.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.utils.ImageCompressor;
import com.app.utils.LogUtil;

/**
 * 通用类ViewHolder
 */
public class CommonViewHolder extends RecyclerView.ViewHolder{

    /**
     * The same view as itemView; getView searches only inside it.
     */
    private View convertView;

    private Context context;

    private final SparseArray<View> views;

    public CommonViewHolder(Context context, View itemView){
        super(itemView);
        convertView = itemView;
        this.context = context;
        views = new SparseArray<View>();
    }

    //通过viewId获取控件
    public <T extends View> T getView(int viewId) {
        View view = null;
        if (convertView == null) {
            LogUtil.logError("CommonRecyclerViewHolder getView", "布局对象为空");
        } else {
            // A null result from findViewById is also stored, but get then returns null again, so
            // a missing id is searched for on every call.
            view = views.get(viewId);
            if (view == null) {
                view = convertView.findViewById(viewId);
                views.put(viewId, view);
            }
        }
        // Unchecked cast: if the caller assigns the result to the wrong view type, the
        // ClassCastException appears at the caller's assignment.
        return (T) view;
    }

    public CommonViewHolder setText(int viewId,String text){
        TextView tv = getView(viewId);
        // A null view means the id is not in this layout, and the call is skipped.
        if(tv != null){
            tv.setText(text);
        }
        return this;
    }

    public CommonViewHolder setImageResource(int viewId,int resId){
        ImageView iv = getView(viewId);
        if (iv != null){
            iv.setImageResource(resId);
        }
        return this;
    }

    public CommonViewHolder setImageBitmap(int viewId,Bitmap bitmap){
        ImageView iv = getView(viewId);
        if (iv != null){
            iv.setImageBitmap(bitmap);
        }
        return this;
    }

    public CommonViewHolder loadImage(int viewId,String url){
        ImageView iv = getView(viewId);
        if (iv != null){
            ImageCompressor.displayImage(iv,url);
        }
        return this;
    }

    public CommonViewHolder loadRoundImage(int viewId, String url) {
        ImageView iv = getView(viewId);
        if (iv != null){
            ImageCompressor.displayAvatarImage(iv,url);
        }
        return this;
    }


    public CommonViewHolder loadAvatar(int viewId,String url){
        ImageView iv = getView(viewId);
        if (iv != null){
            ImageCompressor.displayAvatarWithErrorImage(iv,url);
        }
        return this;
    }

    public CommonViewHolder loadImageWithPlaceholder(int viewId, String url, int i) {
        ImageView iv = getView(viewId);
        if (iv != null){
            ImageCompressor.displayRoundedImageSized(iv, url, i);
        }
        return this;
    }

    public CommonViewHolder loadBlurImage(int viewId, String url) {
        ImageView iv = getView(viewId);
        if (iv != null){
            ImageCompressor.displayErrorImage(iv, url);
        }
        return this;
    }


}
