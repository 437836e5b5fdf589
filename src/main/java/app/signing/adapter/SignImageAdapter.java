/*
 * Drives the photo grid of SignApplyActivity, where String entries are picked image paths and any
 * other entry is shown as an add tile. Tapping add asks for storage and camera permissions and,
 * once granted, opens a picker preloaded with the current photos; tapping a photo previews it;
 * tapping delete has the activity remove it and redraws the grid. selectedPaths is shared by the
 * picker and preview paths, and each clears and rebuilds it before use.
 */
package app.signing.adapter;

import android.Manifest;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.signing.SignApplyActivity;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoader;
import com.app.utils.LogUtils;
import com.app.utils.ViewUtils;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import java.util.ArrayList;
import java.util.List;

public class SignImageAdapter extends BaseAdapter {

    private List<Object> images;

    SignApplyActivity activity;

    public SignImageAdapter(SignApplyActivity activity, List<Object> list) {
        this.images = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Never more than 9 cells, e.g. 9 photos plus an add entry (10 items) shows only the 9
        // photos.
        return images == null ? 0 : images.size() >= 9 ? 9 : images.size();
    }


    @Override
    public Object getItem(int i) {
        return images.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        Object item = images.get(position);

        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.send_grid_item, null);
        }
        ViewHolder holder = ViewHolder.from(convertView);

        ViewGroup.LayoutParams params = holder.photoView.getLayoutParams();
        // Square tiles, three per row: (display width minus the subtracted margin) / 3 with
        // integer division.
        params.height = params.width = (ViewUtils.getDisplayWidth((Context) activity) - DensityUtils.dipToPx(activity, 38F)) / 3;

        holder.photoView.setLayoutParams(params);
        holder.addView.setLayoutParams(params);

        if (item instanceof String) {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.addView.setVisibility(View.GONE);
            holder.photoView.setVisibility(View.VISIBLE);
            ImageLoader.displayThumbnailImage(holder.photoView, item.toString());
            LogUtils.logError("手机照片==", (String) item);
        } else {
            // Non-String items are cast to Integer for the log, so the list may hold only Strings
            // and Integers.
            holder.deleteView.setVisibility(View.INVISIBLE);
            holder.addView.setVisibility(View.VISIBLE);
            holder.photoView.setVisibility(View.GONE);
            holder.addView.setImageResource(R.drawable.tupiantianjia2x);
            LogUtils.logError("程序照片==", "" + ((Integer) item).intValue());
        }


        holder.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //相册选择图片
                requestPhotoPicker();
            }
        });
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.logError("msg", "查看照片" + position);
                previewPhoto(position);
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.logError("msg", "删除图片" + position);
                // The activity changes its own photo list; notifyDataSetChanged is what makes this
                // adapter re-read the count and redraw.
                activity.removePhoto(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Reused by requestPhotoPicker and previewPhoto; a preview between a permission request and
     * its grant would refill it before the picker reads it.
     */
    ArrayList<String> selectedPaths = new ArrayList<>();

    private void requestPhotoPicker() {
        List<Object> paths = activity.getPhotos();
        selectedPaths.clear();
        // Takes paths from the activity rather than this adapter's list and skips the last entry
        // as the add tile.
        for (int i = 0; i < paths.size() - 1; i++) {
            selectedPaths.add(paths.get(i).toString());
        }
        //选择图片
        Acp.getInstance(activity).request(new AcpOptions.Builder()
                        .setPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        LogUtils.logError("msg", "权限外全部通过");
                        // Starts the picker on the activity with up to 9 photos, a camera option
                        // and the current paths preselected, so the activity receives the result.
                        PhotoPicker.builder()
                                .setPhotoCount(9)
                                .setShowCamera(true)
                                .setSelected(selectedPaths)
                                .start(activity);
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        // A denial only logs the refused permissions; no picker is shown and the
                        // grid is unchanged.
                        LogUtils.logError(permissions.toString(), "权限拒绝");
                    }
                });
    }


    private void previewPhoto(int position) {
        selectedPaths.clear();
        // Same rule as the picker: the last entry is left out, and if nothing remains no preview
        // opens.
        for (int i = 0; i < images.size() - 1; i++) {
            selectedPaths.add(images.get(i).toString());
        }
        if (selectedPaths.size() > 0) {
            PhotoPreview.builder()
                    .setPhotos(selectedPaths)
                    .setCurrentItem(position)
                    .start(activity);
        }
    }


    public static class ViewHolder {
        ImageView photoView;
        ImageView addView;
        ImageView deleteView;

        private ViewHolder(View view) {
            photoView = (ImageView) view.findViewById(R.id.iv_item);
            addView = (ImageView) view.findViewById(R.id.iv_add);
            deleteView = (ImageView) view.findViewById(R.id.im_delete);
        }

        public static ViewHolder from(View view) {
            // The holder is created and tagged on first use, then fetched from the tag for every
            // reuse of the view.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

}
