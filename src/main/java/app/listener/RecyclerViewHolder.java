/*
 * RecyclerView holder that caches child views by id and offers chained setters for text, image
 * resources, bitmaps and images loaded through ImageCompressor. Each setter silently skips an id
 * that is missing from the item view.
 */
package app.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.utils.ImageCompressor;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private final SparseArray<View> views;
    private View contentView;

    public RecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        // contentView is the same view as itemView and is the root that getView searches.
        this.contentView = itemView;
        this.context = context;
        views = new SparseArray<>();
    }

    public <T extends View> T getView(int id) {
        View view = this.views.get(id, null);
        // A miss is stored as null and retried on the next call. Cached views stay valid while
        // RecyclerView reuses this holder across positions, because the item view itself is
        // reused.
        if (view == null && contentView != null) {
            view = contentView.findViewById(id);
            views.put(id, view);
        }
        // This cast is unchecked: if the expected view type does not match the actual one, a
        // ClassCastException is thrown at the caller.
        return (T) view;
    }

    // 添加文本显示
    public RecyclerViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        if (tv != null) {
            tv.setText(text);
        }
        return this;
    }

    // 添加图片显示
    public RecyclerViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        if (iv != null) {
            iv.setImageResource(resId);
        }
        return this;
    }

    public RecyclerViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView iv = getView(viewId);
        if (iv != null) {
            iv.setImageBitmap(bitmap);
        }
        return this;
    }

    // 加载网络图片
    public RecyclerViewHolder loadImage(int viewId, String imageUrl) {
        ImageView imageView = getView(viewId);
        if (imageView != null) {
             ImageCompressor.displayImage(imageView, imageUrl);
        }
        return this;
    }

    public RecyclerViewHolder loadCircleImage(int viewId, String imageUrl) {
        ImageView imageView = getView(viewId);
        if (imageView != null) {
            ImageCompressor.displayAvatarImage(imageView, imageUrl);
        }
        return this;
    }

    public RecyclerViewHolder loadImageWithPlaceholder(int viewId, String imageUrl, int placeholderResId) {
        ImageView imageView = getView(viewId);
        if (imageView != null) {
            // placeholderResId is passed to ImageCompressor unchanged; the load methods differ
            // only in which ImageCompressor method they call.
            ImageCompressor.displayRoundedImageSized(imageView, imageUrl, placeholderResId);
        }
        return this;
    }

    public RecyclerViewHolder loadImageFit(int viewId, String imageUrl) {
        ImageView imageView = getView(viewId);
        if (imageView != null) {
            ImageCompressor.displayErrorImage(imageView, imageUrl);
        }
        return this;
    }
}
