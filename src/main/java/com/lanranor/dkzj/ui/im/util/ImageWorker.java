package com.lanranor.dkzj.ui.im.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * This class wraps up completing some arbitrary long running work when loading
 * a bitmap to an ImageView. It handles things like using a cache, running the
 * work in a background thread and setting a placeholder image.
 */
public abstract class ImageWorker {
    private static final String LOG_TAG = "ImageWorker";
    private static final int FADE_DURATION = 200;

    private static final int MSG_CLEAR_CACHE = 0;
    private static final int MSG_INIT_CACHE = 1;
    private static final int MSG_FLUSH_CACHE = 2;
    private static final int MSG_CLOSE_CACHE = 3;

    /**
     * 线程池
     */
    public static final Executor THREAD_POOL_EXECUTOR;
    static {
        // Two worker threads are shared by every ImageWorker instance, so at most two bitmaps are
        // processed at once across the app.
        THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(2);
    }
    private ImageCache imageCache;
    private Bitmap loadingBitmap;
    private boolean fadeIn = true;
    /**
     * When set, tasks skip processBitmap, and onPostExecute drops any result they still produce.
     */
    private boolean exitTasksEarly = false;
    /**
     * Read and written under pauseWorkLock. Worker threads wait on that lock while this is true.
     */
    protected boolean pauseWork = false;
    private final Object pauseWorkLock = new Object();

    protected Resources resources;
    /**
     * 构造器
     * 
     * @param context
     */
    protected ImageWorker(Context context) {
        resources = context.getResources();
    }

    /**
     * Load an image specified by the data parameter into an ImageView
     * (override {@link ImageWorker#processBitmap(Object)} to define the
     * processing logic). A cache will be used if an {@link ImageCache} has
     * been added using
     * {@link ImageWorker#addImageCache(android.support.v4.app.FragmentManager,
     * ImageCache.CacheParams)}. If the image is found in the cache, it is set
     * immediately, otherwise an {@link AsyncTask} will be created to
     * asynchronously load the bitmap.
     * 
     * @param data
     *            The data identifying the image.
     * @param imageView
     *            The ImageView to bind the loaded image to.
     */
    public void loadImage(Object data, ImageView imageView) {
        // Null data loads nothing, and the ImageView keeps whatever it already shows.
        if (data == null) {
            return;
        }

        BitmapDrawable value = null;

        if (imageCache != null) {
            // The key is String.valueOf(data), so data objects with the same string form share one
            // entry. The task stores its result under the same key.
            value = imageCache.get(String.valueOf(data));
        }

        // A cache hit is set synchronously. Otherwise a new task starts only if this view is not
        // already loading the same data.
        if (value != null) {
            // Bitmap found in cache
            imageView.setImageDrawable(value);
        } else if (cancelPotentialWork(data, imageView)) {

            final BitmapWorkerTask task = new BitmapWorkerTask(data, imageView);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(resources, loadingBitmap, task);
            // The AsyncDrawable must be on the view before the task runs. Otherwise
            // getAttachedImageView could find no matching task and skip the work.
            imageView.setImageDrawable(asyncDrawable);

            task.executeOnExecutor(THREAD_POOL_EXECUTOR);
        }
    }

    public void setLoadingImage(Bitmap bitmap) {
        loadingBitmap = bitmap;
    }

    /**
     * Decodes synchronously on the calling thread.
     */
    public void setLoadingImageRes(int resid) {
        loadingBitmap = BitmapFactory.decodeResource(resources, resid);
    }

    /**
     * Adds an {@link ImageCache} to this worker and initializes it in the
     * background.
     * 
     * @param fragmentManager
     * @param cacheParams
     *            The cache parameters to use for the image cache.
     * 
     */
    public void addImageCache(FragmentManager fragmentManager, ImageCache.CacheParams cacheParams) {
        imageCache = ImageCache.newInstance(fragmentManager, cacheParams);
        new CacheTask().execute(MSG_INIT_CACHE);
    }

    /**
     * If set to true, the image will fade-in once it has been loaded by the
     * background thread.
     */
    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        // Clearing the pause wakes waiting tasks so they see exitTasksEarly and return without
        // processing.
        setPauseWork(false);
    }

    /**
     * Subclasses should override this define any processing work that must
     * happen to produce the final bitmap.
     * 
     * @param data
     *            The data identifier.
     * @return The processed bitmap.
     */
    protected abstract Bitmap processBitmap(Object data);

    protected ImageCache getImageCache() {
        return imageCache;
    }

    /**
     * Cancels any pending work attached to the provided ImageView.
     * 
     * @param imageView
     */
    public static void cancelWork(ImageView imageView) {
        // Only a task reachable through the view's AsyncDrawable can be cancelled. A view showing
        // any other drawable has nothing pending.
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            bitmapWorkerTask.cancel(true);
        }
    }

    /**
     * Returns true if the current work has been canceled or if there was no
     * work in progress on this image view. Returns false if the work in
     * progress deals with the same data. The work is not stopped in that case.
     */
    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final Object bitmapData = bitmapWorkerTask.data;
            // A task with null data never matches, so it is always cancelled and replaced.
            if (bitmapData == null || !bitmapData.equals(data)) {
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress.
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled.
        return true;
    }

    /**
     * @param imageView
     *            Any imageView
     * @return Retrieve the currently active work task (if any) associated with
     *         this imageView. null if there is no such task.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            // Any drawable other than an AsyncDrawable, including a cache hit, means no pending
            // task.
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * The actual AsyncTask that will asynchronously process the image.
     */
    private class BitmapWorkerTask extends AsyncTask<Void, Void, BitmapDrawable> {
        private Object data;
        /**
         * Weak reference, so a queued task does not keep its view alive.
         */
        private final WeakReference<ImageView> imageViewReference;

        public BitmapWorkerTask(Object data, ImageView imageView) {
            this.data = data;
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        /**
         * Background processing.
         */
        @Override
        protected BitmapDrawable doInBackground(Void... params) {
            BitmapDrawable drawable = null;
            String key = String.valueOf(data);

            // Wait here if work is paused and the task is not cancelled
            synchronized (pauseWorkLock) {
                // cancel(true) interrupts the waiting thread. The swallowed interrupt re-runs this
                // check, and isCancelled() then ends the loop.
                while (pauseWork && !isCancelled()) {
                    try {
                        pauseWorkLock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }

            Bitmap bitmap = null;
            // This is where the real work of loading, processing, resizing,
            // etc. takes place.
            if (bitmap == null && !isCancelled() && getAttachedImageView() != null && !exitTasksEarly) {
                // Skipped if the task was cancelled, the view was collected or rebound to a newer
                // task, or exitTasksEarly is set. The result is then null.
                bitmap = processBitmap(data);
            }
            if (bitmap != null) {
                // Pre-Honeycomb bitmaps are wrapped in a counting drawable so they can be recycled
                // once neither cached nor displayed.
                if (VersionUtils.hasHoneycomb()) {
                    // Running on Honeycomb or newer, so wrap in a standard
                    // BitmapDrawable
                    drawable = new BitmapDrawable(resources, bitmap);
                } else {
                    // Running on Gingerbread or older, so wrap in a
                    // CountingBitmapDrawable which recycles its bitmap
                    // once it is no longer used
                    drawable = new CountingBitmapDrawable(resources, bitmap);
                }
                if (imageCache != null) {
                    // Cached even if the view has been rebound, so a later loadImage for the same
                    // data gets a hit.
                    imageCache.put(key, drawable);
                }
            }

            return drawable;
        }

        /**
         * Once the image is processed, associates it to the imageView
         */
        @Override
        protected void onPostExecute(BitmapDrawable BitmapDrawable) {
            // A cancelled or early-exit result is dropped here, though it may already be in the
            // cache.
            if (isCancelled() || exitTasksEarly) {
                BitmapDrawable = null;
            }
            final ImageView imageView = getAttachedImageView();
            // Null when the view now belongs to a newer task, so a stale result never overwrites a
            // newer binding.
            if (BitmapDrawable != null && imageView != null) {
                fadeInBitmap(imageView, BitmapDrawable);
            }
        }

        @Override
        protected void onCancelled(BitmapDrawable value) {
            super.onCancelled(value);
            synchronized (pauseWorkLock) {
                pauseWorkLock.notifyAll();
            }
        }

        /**
         * Returns the ImageView associated with this task as long as the
         * ImageView's task still points to this task as well. Returns null
         * otherwise.
         */
        private ImageView getAttachedImageView() {
            final ImageView imageView = imageViewReference.get();
            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
            if (this == bitmapWorkerTask) {
                return imageView;
            }
            return null;
        }
    }

    /**
     * A custom Drawable that will be attached to the imageView while the work
     * is in progress. Contains a reference to the actual worker task, so that
     * it can be stopped if a new binding is required, and makes sure that only
     * the last started worker task can bind its result.
     */
    private static class AsyncDrawable extends BitmapDrawable {
        /**
         * Weak reference. Once the task is collected, the view reports no pending task.
         */
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        /**
         * 构造器
         *
         * @param bitmap
         * @param bitmapWorkerTask
         */
        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
                    bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * 渐变动画显示bitmap
     */
    private void fadeInBitmap(ImageView imageView, Drawable drawable) {
        // Fades from a transparent layer over FADE_DURATION (200 ms). The loading bitmap is set as
        // background so it shows through during the transition.
        if (fadeIn) {
            // setBackgroundDrawable是过渡的背景图片，setImageDrawable是我们最终加载完成的图片
            // fadein
            TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                    new ColorDrawable(0),
                    drawable });
            imageView.setBackgroundDrawable(new BitmapDrawable(resources, loadingBitmap));

            imageView.setImageDrawable(td);
            td.startTransition(FADE_DURATION);
        } else {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Pause any ongoing background work. This can be used as a temporary
     * measure to improve performance. For example background work could be
     * paused when a ListView or GridView is being scrolled using a
     * {@link android.widget.AbsListView.OnScrollListener} to keep scrolling
     * smooth.
     * <p/>
     * If work is paused, be sure setPauseWork(false) is called again before
     * your fragment or activity is destroyed (for example during
     * {@link android.app.Activity#onPause()}), or there is a risk the
     * background thread will never finish.
     */
    public void setPauseWork(boolean pauseWork) {
        // Only clearing the flag wakes tasks. Tasks check the flag only before processBitmap, so
        // setting it never stops work already under way.
        synchronized (pauseWorkLock) {
            this.pauseWork = pauseWork;
            if (!this.pauseWork) {
                pauseWorkLock.notifyAll();
            }
        }
    }

    protected class CacheTask extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... params) {
            return runCacheTask(params);
        }

        protected Void runCacheTask(Object... params) {
            // params[0] must be an Integer; any other type throws ClassCastException.
            switch ((Integer) params[0]) {
            case MSG_CLEAR_CACHE:
                clearCacheInternal();
                break;
            }
            return null;
        }
    }

    protected void clearCacheInternal() {
        if (imageCache != null) {
            imageCache.clearCache();
        }
    }

    public void clearCache() {
        new CacheTask().execute(MSG_CLEAR_CACHE);
    }

    public void flushCache() {
        new CacheTask().execute(MSG_FLUSH_CACHE);
    }

    public void closeCache() {
        new CacheTask().execute(MSG_CLOSE_CACHE);
    }
}
