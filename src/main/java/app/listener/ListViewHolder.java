/*
 * View holder for ListView rows. get either inflates a new row when no recycled view is offered or
 * recovers the holder stored in the recycled view's tag. The chained setters then find child views
 * through a per-row cache and fill them, and a row's layout is fixed when it is first inflated.
 */
package app.listener;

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

public class ListViewHolder {
    private Context context;
    private final SparseArray<View> views;
    private View convertView;
    private int position;

    private ListViewHolder(final Context context, final ViewGroup viewGroup, final int layoutId, final int position) {
        this.context = context;
        this.position = position;
        this.views = new SparseArray<>();
        // The row is inflated with attachToRoot false so the list, not the inflater, adds it; the
        // parent is still passed so the layout's own layout parameters are applied.
        convertView = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
        // setTag
        convertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象
     *
     * @param context     上下文
     * @param convertView 缓存的view
     * @param parent      父容器
     * @param layoutId    布局id
     * @param position    位置
     * @return ViewHolder对象
     */
    public static ListViewHolder get(Context context, View convertView, ViewGroup parent,
                                     int layoutId, int position) {
        ListViewHolder holder;
        // layoutId is used only on this branch, so a recycled view keeps the layout it was first
        // inflated with. A convertView not created by this class fails below, either on the cast
        // or on a null holder.
        if (convertView == null) {
            holder = new ListViewHolder(context, parent, layoutId, position);
        } else {
            // On reuse the stored position is updated to the row's new position.
            holder = (ListViewHolder) convertView.getTag();
            holder.position = position;
        }
        return holder;
    }
    // 下面是ListViewHolder的工具方法

    /**
     * 通过id获取到控件
     *
     * @param id 控件id
     * @param <T> 期待View的种类
     * @return View
     */
    public <T extends View> T getView(int id) {
        // Cached lookups avoid repeating findViewById on every bind; a miss is stored as null, so
        // an absent id is searched again on the next call.
        View view = views.get(id, null);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        // This cast is unchecked: if the caller's declared type does not match the real view, a
        // ClassCastException surfaces at the caller's assignment.
        return (T) view;
    }

    /**
     * 获取到convertView
     *
     * @return convertView
     */
    public View getConvertView() {
        return this.convertView;
    }

    /**
     * Each setter returns this for chaining and does nothing when the id is not found in the row.
     */
    public ListViewHolder setText(int id, String text) {
        TextView tv = getView(id);
        if (tv != null) {
            tv.setText(text);
        }
        return this;
    }

    public ListViewHolder setTextColor(int id, String colorCode) {
        TextView tv = getView(id);
        if (tv != null) {
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // on anything it cannot parse.
            tv.setTextColor(Color.parseColor(colorCode));
        }
        return this;
    }

    public ListViewHolder setImageResource(int id, int resourceId) {
        ImageView iv = getView(id);
        if (iv != null) {
            iv.setImageResource(resourceId);
        }
        return this;
    }

    public ListViewHolder setImageBitmap(int id, Bitmap bitmap) {
        ImageView iv = getView(id);
        if (iv != null) {
            iv.setImageBitmap(bitmap);
        }
        return this;
    }

    /**
     * 加载图片 减低图片消耗等
     */
    public ListViewHolder loadImage(int id, String url) {
        // Loading is delegated to ImageCompressor; the four load methods differ only in which of
        // its display methods they call.
        ImageView iv = getView(id);
        if (iv != null) {
            ImageCompressor.displayImage(iv, url);
        }
        return this;
    }

    /**
     * 加载图片 减低图片消耗等
     */
    public ListViewHolder loadImageFit(int id, String url) {
        ImageView iv = getView(id);
        if (iv != null) {
            ImageCompressor.displayErrorImage(iv, url);
        }
        return this;
    }

    /**
     * 加载图片 减低图片消耗等
     */
    public ListViewHolder loadImageCircle(int id, String url) {
        ImageView iv = getView(id);
        if (iv != null) {
            ImageCompressor.displayRoundedDakaImage(iv, url);
        }
        return this;
    }

    /**
     * 加载圆角图片 减低图片消耗等
     */
    public ListViewHolder loadImageRounded(int id, String url) {
        ImageView iv = getView(id);
        if (iv != null) {
            ImageCompressor.displayAvatarImage(iv, url);
        }
        return this;
    }

    /**
     * Position at the latest bind.
     */
    public int getPosition() {
        // This is the position given at creation or at the latest get call, not a live index.
        return this.position;
    }
}
