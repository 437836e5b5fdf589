// Stand-in for the PhotoPicker library (me.iwf.photopicker): shows photos through the system viewer.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

/**
 * Starts a preview of a list of photos. The result comes back to the activity with
 * {@link #REQUEST_CODE} and the kept paths under {@link PhotoPicker#KEY_SELECTED_PHOTOS}.
 */
public class PhotoPreview {

    public static final int REQUEST_CODE = 666;

    public static final String EXTRA_CURRENT_ITEM = "current_item";
    public static final String EXTRA_PHOTOS = "photos";
    public static final String EXTRA_SHOW_DELETE = "show_delete";
    public static final String EXTRA_CONTENTS = "contents";
    public static final String EXTRA_ADD_TIMES = "add_times";

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    /**
     * Collects the preview settings and starts the preview.
     */
    public static class PhotoPreviewBuilder {

        private ArrayList<String> photos = new ArrayList<>();
        private int currentItem;
        private boolean showDeleteButton = true;
        private ArrayList<String> contents;
        private ArrayList<String> addTimes;

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photos) {
            this.photos = photos;
            return this;
        }

        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            this.currentItem = currentItem;
            return this;
        }

        public PhotoPreviewBuilder setShowDeleteButton(boolean showDeleteButton) {
            this.showDeleteButton = showDeleteButton;
            return this;
        }

        /**
         * The text shown under each photo, by position.
         */
        public PhotoPreviewBuilder setContents(ArrayList<String> contents) {
            this.contents = contents;
            return this;
        }

        /**
         * The time each photo was added, by position.
         */
        public PhotoPreviewBuilder setAddTimes(ArrayList<String> addTimes) {
            this.addTimes = addTimes;
            return this;
        }

        /**
         * Opens the current photo in the system viewer for a result with {@link #REQUEST_CODE};
         * the whole list and the settings travel along as extras.
         */
        public void start(Activity activity) {
            // The library opens its own pager with every photo and a delete button; the system
            // viewer shows only the current one, ignores the custom extras and returns no kept
            // list.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (photos != null && currentItem >= 0 && currentItem < photos.size()) {
                String path = photos.get(currentItem);
                Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
                intent.setDataAndType(uri, "image/*");
            }
            intent.putStringArrayListExtra(EXTRA_PHOTOS, photos);
            intent.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos);
            intent.putExtra(EXTRA_CURRENT_ITEM, currentItem);
            intent.putExtra(EXTRA_SHOW_DELETE, showDeleteButton);
            if (contents != null) {
                intent.putStringArrayListExtra(EXTRA_CONTENTS, contents);
            }
            if (addTimes != null) {
                intent.putStringArrayListExtra(EXTRA_ADD_TIMES, addTimes);
            }
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
