/*
 * Wraps one RecyclerView item view and offers chainable setters keyed by view id, so an adapter
 * can bind a row as holder.setText(...).setVisible(...) in one expression. Every setter resolves
 * its target through findView, which caches id-to-view lookups in a map owned by this holder, so
 * repeated binds of a recycled row skip findViewById. Holders come from the constructor, from bind
 * for an existing view, or from inflate for a layout id. Some setters skip a missing view while
 * others cast and call directly, so the latter need the id to exist in the item layout with the
 * expected widget type.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * CommonViewHolder2
 * 通用的ViewHolder
 */
public class CommonViewHolder2 extends RecyclerView.ViewHolder {
    /**
     * Used only to resolve color resources in setTextColorRes.
     */
    private Context context;
    /**
     * Same view as itemView; kept so callers can read the item's outermost layout through
     * getRootView.
     */
    private View rootView;
    /**
     * Lookup cache filled lazily by findView; it lives as long as the holder, so it stays valid
     * across rebinds of the same item view.
     */
    private Map<Integer, View> views;

    /**
     * 构造器
     *
     * @param context
     * @param view
     */
    public CommonViewHolder2(Context context, View view) {
        super(view);
        this.context = context;
        rootView = view;
        views = new HashMap<>();
    }

    /**
     * 绑定
     *
     * @param context
     * @param view
     * @return
     */
    public static CommonViewHolder2 bind(Context context, View view) {
        return new CommonViewHolder2(context, view);
    }


    /**
     * 填充
     *
     * @param context
     * @param parent
     * @param layoutId
     * @return
     */
    public static CommonViewHolder2 inflate(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false so the parent only supplies layout params; RecyclerView adds the
        // view itself, and a view already attached to a parent would make that add throw.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CommonViewHolder2(context, view);
    }


    /**
     * 通过viewId获取控件
     *
     * @param viewId
     * @return
     */
    public <T extends View> T findView(int viewId) {
        View view = null;
        // A cached null counts as absent, so an id missing from the layout is searched again on
        // each call rather than remembered as a miss.
        if (views != null && views.containsKey(viewId)) {
            view = views.get(viewId);
        }
        if (view == null) {
            // 在本条目自己的布局中查找
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast to the caller's expected type; a mismatch surfaces as a
        // ClassCastException at the caller's assignment, not here.
        return (T) view;
    }


    /**
     * 获取最外层的item布局
     *
     * @return
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * 设置字符串
     *
     * @param viewId
     * @param text
     * @return
     */
    public CommonViewHolder2 setText(int viewId, String text) {
        TextView view = findView(viewId);
        // Null-safe: an id absent from the item layout leaves the row unchanged and still returns
        // this for chaining.
        if (view != null) {
            view.setText(text);
        }
        return this;
    }


    /**
     * 设置图片
     *
     * @param viewId
     * @param resId
     * @return
     */
    public CommonViewHolder2 setImageResource(int viewId, int resId) {
        ImageView view = findView(viewId);
        if (view != null) {
            view.setImageResource(resId);
        }
        return this;
    }


    /**
     * 设置Bitmap
     *
     * @param viewId
     * @param bitmap
     * @return
     */
    public CommonViewHolder2 setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = findView(viewId);
        if (view != null) {
            view.setImageBitmap(bitmap);
        }
        return this;
    }


    /**
     * 设置Drawable
     *
     * @param viewId
     * @param drawable
     * @return
     */
    public CommonViewHolder2 setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = findView(viewId);
        if (view != null) {
            view.setImageDrawable(drawable);
        }
        return this;
    }


    /**
     * 设置背景颜色
     *
     * @param viewId
     * @param color
     * @return
     */
    public CommonViewHolder2 setBackgroundColor(int viewId, int color) {
        View view = findView(viewId);
        if (view != null) {
            view.setBackgroundColor(color);
        }
        return this;
    }

    /**
     * 设置背景
     *
     * @param viewId
     * @param resId
     * @return
     */
    public CommonViewHolder2 setBackgroundResource(int viewId, int resId) {
        View view = findView(viewId);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
        return this;
    }

    /**
     * 设置颜色
     *
     * @param viewId
     * @param textColor
     * @return
     */
    public CommonViewHolder2 setTextColor(int viewId, int textColor) {
        TextView view = findView(viewId);
        if (view != null) {
            view.setTextColor(textColor);
        }
        return this;
    }


    /**
     * 设置字体颜色
     */
    public CommonViewHolder2 setTextColorRes(int viewId, int textColorRes) {
        ((TextView) findView(viewId)).setTextColor(context.getResources().getColor(textColorRes));
        return this;
    }


    /**
     * 设置透明度
     *
     * @param viewId
     * @param alpha
     * @return
     */
    @SuppressLint("NewApi")
    public CommonViewHolder2 setAlpha(int viewId, float alpha) {
        // From Honeycomb onward View.setAlpha sets opacity directly; older platforms get a
        // zero-length AlphaAnimation whose fillAfter keeps the final alpha applied once it ends.
        // Alpha runs from 0 (transparent) to 1 (opaque).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            findView(viewId).setAlpha(alpha);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            findView(viewId).startAnimation(alphaAnimation);
        }
        return this;
    }

    /**
     * 设置可见
     *
     * @param viewId
     * @param visible
     * @return
     */
    public CommonViewHolder2 setVisible(int viewId, boolean visible) {
        // Hidden views use GONE, so they give up their layout space and the row closes around them
        // instead of leaving a gap.
        findView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 添加连接Link
     *
     * @param viewId
     * @return
     */
    public CommonViewHolder2 linkify(int viewId) {
        // Links are found in the text present at this moment, so call this after setText;
        // Linkify.ALL enables every link kind Linkify supports.
        Linkify.addLinks((TextView) findView(viewId), Linkify.ALL);
        return this;
    }


    /**
     * 设置字体
     *
     * @param typeface
     * @param viewId
     * @return
     */
    public CommonViewHolder2 setTypeface(Typeface typeface, int... viewId) {
        // The typeface goes to each id passed; an empty argument list changes nothing and still
        // returns this.
        for (int id : viewId) {
            TextView view = findView(id);
            view.setTypeface(typeface);
            // OR-ing keeps the existing paint flags, such as underline or strike-through, and adds
            // subpixel text positioning.
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }


    /**
     * 设置ProgressBar的进度
     *
     * @param viewId
     * @param progress
     * @return
     */
    public CommonViewHolder2 setProgress(int viewId, int progress) {
        ((ProgressBar) findView(viewId)).setProgress(progress);
        return this;
    }

    /**
     * 设置ProgressBar的最大进度和当前进度
     *
     * @param viewId
     * @param progress
     * @param max
     * @return
     */
    public CommonViewHolder2 setProgressWithMax(int viewId, int progress, int max) {
        ProgressBar view = findView(viewId);
        // Max is set before progress because ProgressBar clamps progress to the current max; with
        // an old max of 100, setting progress 300 first would store 100 before the max became 500.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }


    /**
     * 设置ProgressBar的最大进度
     *
     * @param viewId
     * @param max
     * @return
     */
    public CommonViewHolder2 setMax(int viewId, int max) {
        ((ProgressBar) findView(viewId)).setMax(max);
        return this;
    }


    /**
     * 设置RatingBar的进度
     *
     * @param viewId
     * @param rating
     * @return
     */
    public CommonViewHolder2 setRating(int viewId, float rating) {
        ((RatingBar) findView(viewId)).setRating(rating);
        return this;
    }


    /**
     * 设置RatingBar的进度和最大进度
     *
     * @param viewId
     * @param rating
     * @param max
     * @return
     */
    public CommonViewHolder2 setRatingWithMax(int viewId, float rating, int max) {
        RatingBar view = findView(viewId);
        // Same order as setProgressWithMax: the max changes before the rating so the rating is not
        // clamped by the previous max.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }


    /**
     * 设置Tag
     *
     * @param viewId
     * @param object
     * @return
     */
    public CommonViewHolder2 setTag(int viewId, Object object) {
        findView(viewId).setTag(object);
        return this;
    }

    /**
     * 根据key设置Tag
     *
     * @param viewId
     * @param key
     * @param tag
     * @return
     */
    public CommonViewHolder2 setTagWithKey(int viewId, int key, Object tag) {
        // Android requires key to be an application resource id; other ints make View.setTag throw
        // IllegalArgumentException. Keyed tags coexist with the unkeyed tag set by setTag.
        findView(viewId).setTag(key, tag);
        return this;
    }


    /**
     * 设置是否选中
     *
     * @param viewId
     * @param checked
     * @return
     */
    public CommonViewHolder2 setChecked(int viewId, boolean checked) {
        // The widget must implement Checkable, such as CheckBox or Switch, or this assignment
        // throws ClassCastException.
        Checkable view = findView(viewId);
        view.setChecked(checked);
        return this;
    }


    /**
     * 设置Click事件
     *
     * @param viewId
     * @param listener
     * @return
     */
    public CommonViewHolder2 setOnClickListener(int viewId, View.OnClickListener listener) {
        // Setting a listener also makes the view clickable; because holders are reused, binding
        // again replaces the listener left by an earlier row.
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }


    /**
     * 设置Touch事件
     *
     * @param viewId
     * @param listener
     * @return
     */
    public CommonViewHolder2 setOnTouchListener(int viewId, View.OnTouchListener listener) {
        View view = findView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }


    /**
     * 设置长按事件
     *
     * @param viewId
     * @param listener
     * @return
     */
    public CommonViewHolder2 setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        // Setting a listener also makes the view long-clickable and replaces any listener an
        // earlier bind set.
        View view = findView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }


}
