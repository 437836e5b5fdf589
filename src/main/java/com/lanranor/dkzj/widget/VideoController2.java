/*
 * Overlays video controls that hide themselves five seconds after being shown, and turns drags on
 * the gesture layout into seeking, volume or brightness changes. Touches on that layout go through
 * a GestureDetector. Its handler snapshots duration and position on each press, picks one mode on
 * the first scroll event, then steps the value on each later scroll event. The mode, the scrubbed
 * position and the current volume and brightness are fields shared between the touch listener and
 * the handler. Lifting the finger ends the gesture, and in seek mode passes the scrubbed position
 * to seekTo. Duration, position and seeking are overridable hooks that return zero or do nothing
 * here.
 */
package com.lanranor.dkzj.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.app.utils.DensityUtils;
import com.app.utils.LogUtils;
import com.app.utils.ViewUtils;

public class VideoController2 extends RelativeLayout {

    /**
     * Last scrubbed position in milliseconds; copied from the gesture handler on each seek scroll
     * and sought to when the finger lifts.
     */
    private int currentPosition;
    /**
     * Values for gestureMode; 0 means no gesture is under way, and lifting the finger resets it to
     * 0.
     */
    private static final int MODE_SEEK = 1;
    private static final int MODE_VOLUME = 2;
    private static final int MODE_BRIGHTNESS = 3;
    private Context context;
    private View rootView;
    private RelativeLayout mediaController;
    private RelativeLayout progressIndicator;
    private ProgressBar gestureProgress;
    private LinearLayout volumeGestureLayout;
    private LinearLayout brightnessGestureLayout;
    private LinearLayout progressGestureLayout;
    private TextView progressInfoView;
    private GestureDetector gestureDetector;
    private GestureDetector volumeDetector;
    private GestureDetector brightnessDetector;
    /**
     * Carries message 0, posted with a five-second delay by scheduleAutoHide and removed by
     * cancelAutoHide.
     */
    private Handler hideHandler;
    /**
     * Tracks whether mediaController is shown; read by the auto-hide message and by
     * toggleController.
     */
    public boolean controlsVisible = true;
    private int maxVolume;
    private int currentVolume;
    /**
     * Brightness is kept on a 0..255 scale, matching the system setting; the window's 0..1
     * fraction is converted to and from it.
     */
    private int maxBrightness;
    private int currentBrightness;
    private AudioManager audioManager;
    private WindowManager.LayoutParams windowParams;
    private int gestureStartX;
    private int gestureStartY;
    private int gestureMode = 0;

    public VideoController2(Context context) {
        this(context, null);
    }

    public VideoController2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoController2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Hides the controls when the delayed auto-hide message arrives
        hideHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (controlsVisible) {
                    hideController();
                }
            }
        };

        // Order matters: initGestureState inflates the views through initViews, and initListeners
        // attaches listeners to them, so swapping the calls would dereference null views.
        initGestureState();
        initListeners();
    }

    private void initGestureState() {
        // "audio" is the value of Context.AUDIO_SERVICE; volume is tracked on the music stream
        // only.
        audioManager = (AudioManager) getContext().getSystemService("audio");
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Requires an Activity context, here and in the brightness code; the cast fails for any
        // other Context.
        windowParams = ((Activity) context).getWindow().getAttributes();
        currentBrightness = getCurrentBrightness();
        maxBrightness = 255;
        initViews();
    }

    private int getCurrentBrightness() {
        int brightness;
        // A screenBrightness of -1 means the window follows the system brightness, so the system
        // setting (0..255) is read instead, with full brightness 255 assumed if it is missing.
        // Otherwise the window's own fraction is scaled, e.g. 0.5 gives 127.
        if (windowParams.screenBrightness == -1.0F) {
            try {
                brightness = Settings.System.getInt(((Activity) context).getContentResolver(),
                        "screen_brightness");
            } catch (Settings.SettingNotFoundException exception) {
                exception.printStackTrace();
                brightness = 255;
            }
        } else {
            brightness = (int) (255.0F * windowParams.screenBrightness);
        }
        return brightness;
    }

    private void initViews() {
        // Inflated without a parent and then added, so the layout becomes a single child of this
        // view.
        rootView = inflate(context, R.layout.video_controller, null);
        mediaController = (RelativeLayout) rootView.findViewById(R.id.media_controller);
        progressIndicator = (RelativeLayout) rootView.findViewById(R.id.progress_indicator);
        gestureProgress = (ProgressBar) rootView.findViewById(R.id.gesture_progress);
        volumeGestureLayout = (LinearLayout) rootView.findViewById(R.id.video_gesture_volumn);
        brightnessGestureLayout = (LinearLayout) rootView.findViewById(R.id.video_gesture_brightness);
        progressGestureLayout = (LinearLayout) rootView.findViewById(R.id.video_gesture_progress);
        progressInfoView = (TextView) rootView.findViewById(R.id.video_progress_info);
        addView(rootView);
    }

    private void initListeners() {
        gestureDetector = new GestureDetector(this.getContext(), new GestureHandler());
        gestureDetector.setIsLongpressEnabled(true);
        // onTouch returns the detector's result, which is false for the down event because onDown
        // returns false. The view's own touch handling then runs, and since the view is
        // long-clickable it consumes the down, so later move and up events still reach this
        // listener.
        progressGestureLayout.setLongClickable(true);
        progressGestureLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps scrolling parents from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The up event is handled before the detector sees it. The indicator is hidden,
                // and only in seek mode is the last scrubbed position committed and the controls
                // hidden. Resetting the mode lets the next drag choose a mode again.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    progressIndicator.setVisibility(View.INVISIBLE);
                    if (gestureMode == MODE_SEEK) {
                        LogUtils.logError("进度时间", "targetTime=" + currentPosition);
                        seekTo(currentPosition);
                        hideController();
                    }
                    gestureMode = 0;
                }
                return gestureDetector.onTouchEvent(event);
            }
        });

        mediaController.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the controls only shows them and restarts the five-second timer; it
                // never hides them.
                showController();
            }
        });
    }

    /**
     * Also drops any pending auto-hide message, so no timer fires while the controls are hidden.
     */
    public void hideController() {
        controlsVisible = false;
        mediaController.setVisibility(View.INVISIBLE);
        cancelAutoHide();
    }

    public void showController() {
        controlsVisible = true;
        mediaController.setVisibility(View.VISIBLE);
        scheduleAutoHide();
    }

    /**
     * Removes any earlier message before posting, so repeated calls restart the five-second
     * countdown instead of stacking several hides.
     */
    private void scheduleAutoHide() {
        if (hideHandler != null) {
            hideHandler.removeMessages(0);
        }
        hideHandler.sendEmptyMessageDelayed(0, 5000L);
    }

    protected void cancelAutoHide() {
        hideHandler.removeMessages(0);
    }

    /**
     * Restarts the five-second countdown from now.
     */
    public void resetAutoHide() {
        cancelAutoHide();
        scheduleAutoHide();
    }

    /**
     * Shows the controls without posting an auto-hide message, so they stay up while seeking until
     * the finger lifts.
     */
    public void showControlsOnly() {
        controlsVisible = true;
        mediaController.setVisibility(View.VISIBLE);
    }

    public void toggleController() {
        if (controlsVisible) {
            hideController();
        } else {
            showController();
        }
    }

    /**
     * Listeners go on the container views of the inflated layout, so a click anywhere in the
     * container triggers them.
     */
    public void setBtn1Listener(OnClickListener listener) {
        this.rootView.findViewById(R.id.video_btn1_container).setOnClickListener(listener);
    }

    public void setBtn2Listener(OnClickListener listener) {
        this.rootView.findViewById(R.id.video_btn2_container).setOnClickListener(listener);
    }

    public void setPlayingTime(String time) {
        ((TextView) rootView.findViewById(R.id.video_playingtime)).setText(time);
    }

    public void setTotalTime(String time) {
        ((TextView) rootView.findViewById(R.id.video_totaltime)).setText(time);
    }

    /**
     * -1 hands brightness back to the system. Any other value is divided by 255, e.g. 128 gives
     * about 0.502, and 0 or below is raised to 1/255, so this method never sets zero brightness.
     */
    public void setWindowBrightness(Context mContext, int brightness) {
        Window window = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (brightness == -1) {
            layoutParams.screenBrightness = -1.0f;
        } else {
            layoutParams.screenBrightness = brightness <= 0 ? 1 / 255f : brightness / 255f;
        }
        window.setAttributes(layoutParams);
    }

    /**
     * Length and playing position of the video in milliseconds, read as a drag starts. This
     * overlay has no player; VideoController reads them from its own.
     */
    protected int getDuration() {
        return 0;
    }

    protected int getPlayingPosition() {
        return 0;
    }

    /**
     * Called with the position a seek drag ends on; VideoController hands it to its player.
     */
    protected void seekTo(int position) {
    }

    /**
     * Splits milliseconds into fields and drops the hour field when it is zero: 3725000 gives
     * 01:02:05 and 125000 gives 02:05. Leftover milliseconds are truncated.
     */
    private String formatTime(int totalMillis) {
        int seconds = totalMillis / 1000;
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        seconds = seconds % 60;
        return hours != 0 ? String.format("%02d:%02d:%02d", new Object[]{hours,
                minutes, seconds}) : String.format("%02d:%02d", new Object[]{
                minutes, seconds});
    }

    /**
     * onDown resets its state on each new press; scrolling is true only until the first scroll
     * event, which alone chooses the mode.
     */
    class GestureHandler implements GestureDetector.OnGestureListener {

        /**
         * Minimum movement per scroll event, 2 dp in pixels, below which no step is taken.
         */
        private int slopPixels;
        /**
         * Duration, start position and formatted duration are captured at the press, so the whole
         * drag works from one snapshot.
         */
        private int seekDuration;
        private int seekPosition;
        private String timeText;
        private boolean scrolling = false;

        @Override
        public boolean onDown(MotionEvent e) {
            slopPixels = DensityUtils.dip2px(getContext(), 2.0F);
            seekDuration = getDuration();
            seekPosition = getPlayingPosition();
            timeText = formatTime(seekDuration);
            scrolling = true;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap on the gesture layout shows the controls and restarts the timer.
            showController();
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1,
                                float distanceX, float distanceY) {

            // Runs once per drag. A first movement that is mostly horizontal selects seeking;
            // otherwise the side of the screen picks volume (right half) or brightness (left
            // half). motionEvent is the press event, so on a 1080-pixel-wide screen a drag that
            // began at x 700 controls volume even if it moves left.
            if (scrolling) {
                LogUtils.logError("xxxxxxx", motionEvent.getX() + "");
                LogUtils.logError("yyyyyyy", motionEvent.getY() + "");
                int screenWidth = ViewUtils.getScreenWidth((Activity) context);
                LogUtils.logError("屏宽", screenWidth + "");

                if (Math.abs(distanceX) >= Math.abs(distanceY)) {

                    gestureProgress.setVisibility(View.INVISIBLE);
                    progressIndicator.setVisibility(View.VISIBLE);
                    gestureProgress.setVisibility(View.INVISIBLE);
                    progressInfoView.setVisibility(View.VISIBLE);

                    // Seeking keeps the controls visible without a timer until the finger lifts.
                    gestureMode = MODE_SEEK;
                    cancelAutoHide();
                    showControlsOnly();

                } else {

                    gestureProgress.setVisibility(View.VISIBLE);
                    progressInfoView.setVisibility(View.INVISIBLE);

                    if (motionEvent.getX() > (screenWidth / 2)) {
                        gestureProgress.setMax(maxVolume);
                        gestureProgress.setProgress(currentVolume);
                        progressIndicator.setVisibility(View.VISIBLE);
                        progressIndicator.setBackgroundResource(R.drawable.yinliang);
                        gestureMode = MODE_VOLUME;
                    } else {
                        gestureProgress.setMax(maxBrightness);
                        gestureProgress.setProgress(currentBrightness);
                        progressIndicator.setVisibility(View.VISIBLE);
                        progressIndicator.setBackgroundResource(R.drawable.liangdu);
                        gestureMode = MODE_BRIGHTNESS;
                    }
                }
            }
            // GestureDetector gives distances as previous minus current position. A positive
            // distanceX means the finger moved left and rewinds 1000 ms per event; a negative one
            // fast-forwards. For example, from 60000 ms, three leftward events each past the slop
            // leave 57000 ms, shown as 00:57 followed by the total.
            if (gestureMode == MODE_SEEK) {

                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    if(distanceX >= slopPixels){
                        progressIndicator.setBackgroundResource(R.drawable.kuaitui);
                        if (seekPosition > 0) {
                            seekPosition = (seekPosition - 1000);
                        }
                    } else if (distanceX <= -slopPixels){
                        progressIndicator.setBackgroundResource(R.drawable.kuaijin);
                        if (seekPosition < seekDuration) {
                            seekPosition = (seekPosition + 1000);
                        }
                    }
                }

                // Copied on every event, so the up handler seeks to the latest value.
                currentPosition = seekPosition;
                LogUtils.logError("进度时间","currentPosition="+currentPosition);
                String progressInfo = formatTime(currentPosition) + "/"
                        + timeText;

                progressInfoView.setText(progressInfo);
            }
            if (gestureMode == MODE_VOLUME) {
                // Re-read on each event, so volume changes made outside the gesture become the
                // starting point.
                currentVolume = audioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    // Positive distanceY means the finger moved up, raising volume one step up to
                    // maxVolume; moving down lowers it one step, stopping at 0.
                    if (distanceY >= slopPixels) {
                        if (currentVolume < maxVolume) {
                            currentVolume++;
                        }
                        progressIndicator.setBackgroundResource(R.drawable.yinliang);
                    } else if (distanceY <= -slopPixels && currentVolume > 0) {
                        currentVolume--;
                        if (currentVolume == 0) {
                            progressIndicator.setBackgroundResource(R.drawable.jingying);
                        }
                    }
                    gestureProgress.setProgress(currentVolume);
                    // Flag 0 applies the volume without showing the system volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            currentVolume, 0);
                }
            }

            if (gestureMode == MODE_BRIGHTNESS) {
                // Re-read from the window on each event, then stepped by 16 on the 0..255 scale
                // per event past the slop. For example, 100 becomes 116 moving up and 84 moving
                // down; moving down is floored at 0.
                currentBrightness = getCurrentBrightness();
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    if (distanceY >= slopPixels) {
                        if (currentBrightness < maxBrightness) {
                            currentBrightness = (currentBrightness + 16);
                        }
                        progressIndicator.setBackgroundResource(R.drawable.liangdu);
                    } else if (distanceY <= -slopPixels) {
                        if (currentBrightness > 0) {
                            currentBrightness = (currentBrightness - 16);
                        }
                        if (currentBrightness < 0) {
                            currentBrightness = 0;
                        }
                    }
                    gestureProgress.setProgress(currentBrightness);
                    setWindowBrightness(context, currentBrightness);
                }
            }

            // Cleared after the first event, so later events in the same drag keep the chosen
            // mode.
            scrolling = false;
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Flings are not handled; only the scroll events of a drag change anything.
            return false;
        }
    }
}
