package com.lanranor.dkzj.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lanranor.dkzj.business.VideoBusiness;

/**
 * Control bar of the video player in VideoBusiness: the overlay of VideoController2 with a hide
 * countdown the player starts, resets and cancels; a seek drag reads and moves the player's position.
 */
public class VideoController extends VideoController2 {

    /** True until the video is first started; until then a tap does not bring up the bar. */
    public boolean firstShow = true;
    private VideoBusiness videoBusiness;

    public VideoController(Context context) {
        super(context);
    }

    public VideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoBusiness(VideoBusiness videoBusiness) {
        this.videoBusiness = videoBusiness;
    }

    /**
     * Shows the bar and starts the hide countdown.
     */
    public void show() {
        showController();
    }

    /**
     * Shows the bar after a tap on the video; while the video is paused it stays up.
     */
    public void showBar() {
        if (firstShow) {
            return;
        }
        if (videoBusiness != null && !videoBusiness.playing) {
            showControlsOnly();
        } else {
            showController();
        }
    }

    @Override
    protected int getDuration() {
        return videoBusiness != null ? videoBusiness.totalSecond : 0;
    }

    @Override
    protected int getPlayingPosition() {
        return videoBusiness != null ? videoBusiness.videoView.getCurrentPosition() : 0;
    }

    @Override
    protected void seekTo(int position) {
        if (videoBusiness != null) {
            videoBusiness.seekTo(position);
        }
    }

    public void startHideCountdown() {
        resetAutoHide();
    }

    public void resetHideCountdown() {
        resetAutoHide();
    }

    /**
     * Keeps the bar up until the countdown is started again.
     */
    public void cancelHideCountdown() {
        cancelAutoHide();
        showControlsOnly();
    }
}
