/*
 * Drives one VideoView inside an activity layout, handling its thumbnail, big play button,
 * controller bar, seek bar and time labels. init must run first: it stores the url, thumbnail path
 * and activity, then binds every view and wires the click listeners. A play request goes through
 * play(), which applies the purchase and network checks, then startPlaying(), then a message to
 * PlayHandler, which loads or resumes the video. From there MediaPlayer callbacks and
 * ProgressHandler ticks keep the seek bar and labels in step. playerStatus, seekPosition and the
 * playing flag are shared by all these paths and decide whether a start resumes or reloads.
 */
package com.lanranor.dkzj.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.AppConfig;
import com.lanranor.dkzj.R;
import com.app.utils.ConfirmDialog;
import com.app.utils.DensityUtil2;
import com.app.utils.ImageCompressor;
import com.app.utils.LogUtil;
import com.app.utils.NetworkChecker;
import com.app.utils.ToastUtils;
import com.lanranor.dkzj.widget.VerticalViewPager;
import com.lanranor.dkzj.widget.VideoController;

/**
 * 视频播放类
 *
 */
public class VideoBusiness implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {

    /**
     * The activity whose layout supplies every view this class uses; it stays null until init
     * runs.
     */
    private Activity activity;
    private RelativeLayout container;
    private VerticalViewPager viewPager;

    /**
     * 唤醒锁
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * 播放路径
     */
    private String url = null;

    /**
     * 视频控件
     */
    public VideoView videoView = null;

    /**
     * 播放状态
     */
    private PLAYER_STATUS playerStatus = PLAYER_STATUS.IDLE;

    /**
     * 暂停时播放的位置
     */
    private int seekPosition;

    /**
     * 进度条
     */
    public SeekBar progressBar;

    /**
     * 进度计时器
     */
    public ProgressHandler progressHandler = new ProgressHandler();

    /**
     * 正在播放的时间
     */
    public TextView playingTime;

    /**
     * 视频总时长
     */
    public TextView totalTime;

    /**
     * 视频的总时长
     */
    public int totalSecond;


    private ImageView thumbnail;

    private VideoController controller;

    private Button bigButton;


    private ImageView pauseButton;
    private ImageView playButton;

    private String videoPath;

    Uri uri;

    // =======================
    // == 状态标志位（start）==
    // =======================
    private final int defaultStatusCode = 0;
    // 是否正在播放
    public boolean playing = false;
    public final int playerStatusCode = 1;
    // 非WIFI下是否已被用户确认播放
    boolean wifiConfirmed = false;
    // 是否为全屏播放
    public boolean fullScreen = false;
    // 进度条时间起跳标志位
    public boolean progressUpdating = true;
    // 播放次数（已播放过时，无网络也可继续播放）
    int playCount = 0;
    /**
     * Defaults to false and only play() reads it. The thumbnail click and big-button clicks after
     * the first play call startPlaying directly.
     */
    private boolean userConfirmed = false;

    public boolean isUserConfirmed() {
        return userConfirmed;
    }

    public void setUserConfirmed(boolean userConfirmed) {
        this.userConfirmed = userConfirmed;
    }

    // =====================
    // == 状态标志位（end）==
    // =====================

    public VideoBusiness() {

    }


    /**
     * 初始化播放组件
     *
     * @param activity 当前播放所在的Activity
     * @param url      视频地址
     */
    public void init(Activity activity, String url, String imagePath) {
        // The url is only stored here; PlayHandler turns it into a playable path when playback
        // starts.
        this.url = url;
        LogUtil.logError("VideoBusiness.init()地址", url);
        this.activity = activity;
        this.videoPath = imagePath;

        // 获取唤醒锁
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on while held, and ON_AFTER_RELEASE keeps it lit briefly
        // after release. The lock is taken in startPlayback and released by pause, stop,
        // onActivityPause, suspendPlayback and releasePlayer.
        this.wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Test");
        // 为播放组件准备初试状态
        setupPlayer();
    }

    /**
     * 判断是否正在播放
     *
     * @return true - 正在播放，false - 未播放
     */
    public boolean isPlaying() {
        return playing;
    }

    /**
     * 为播放组件准备初试状态
     */
    private void setupPlayer() {
        // bindViews must run first, because the other three steps dereference the fields it fills.
        bindViews();
        setupVideoView();
        setupClickListeners();
        setupControllers();
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        // 视频播放容器
        container = (RelativeLayout) activity.findViewById(R.id.rl_video_container);

        // 视频播放控件
        videoView = (VideoView) activity.findViewById(R.id.videoview);

        // 视频缩略图
        thumbnail = (ImageView) activity.findViewById(R.id.video_thumbnail_xcd);
        // 控制器
        controller = (VideoController) activity.findViewById(R.id.video_controller);
        // 大按钮
        bigButton = (Button) activity.findViewById(R.id.video_big_button);
        // 暂停按钮
        pauseButton = (ImageView) controller.findViewById(R.id.video_btn1_pause);
        // 播放按钮
        playButton = (ImageView) controller.findViewById(R.id.video_btn1_play);
    }

    /**
     * 初始化视频播放器
     */
    private void setupVideoView() {
        // 设置监听器
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);

        // 初始化缩略图
        thumbnail.setVisibility(View.VISIBLE);
        // The thumbnail and big button start out visible. startPlaying clears the image and hides
        // the button, and onCompletion restores both.
        ImageCompressor.displayImage(thumbnail, videoPath);
        // 初始化大按钮
        bigButton.setVisibility(View.VISIBLE);
    }

    /**
     * 为视频播放组件设置在大屏下独有的监听器
     */
    private void setupClickListeners() {
        // 缩略图点击事件
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not playing, this calls startPlaying directly and skips play()'s purchase
                // and network checks. While playing, a tap only reveals the control bar.
                if (playing == false) {
                    // 播放
                    startPlaying();
                    controller.firstShow = false;
                } else {
                    // 显示控制栏
                    controller.showBar();
                }
            }
        });

        // 大按钮点击事件
        bigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first press goes through play() and its checks. Once playCount is above 0,
                // presses resume through startPlaying directly.
                if (playCount == 0) {
                    play();
                } else {
                    startPlaying();
                }
            }
        });
    }

    /**
     * 设置控制栏
     */
    private void setupControllers() {
        // 关联控制器和播放器，用于通过控制器控制播放器
        controller.setVideoBusiness(this);
        // 设置控制器宽高
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Stretches the controller's first child to fill the controller; enterFullScreen later
        // replaces these params.
        controller.getChildAt(0).setLayoutParams(params);

        // 设置控制器第一个按钮的监听器
        controller.setBtn1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重置控制栏隐藏倒计时
                controller.resetHideCountdown();

                // This toggles on the playing flag, not on the VideoView's own state, so the two
                // must stay in step.
                if (playing) {
                    // 暂停
                    pause();
                } else {
                    // 播放
                    play();
                }
            }
        });

        // 为控制器第二个按钮设置监听器
        controller.setBtn2Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重置控制栏隐藏倒计时
                controller.resetHideCountdown();

                // This only requests an orientation and swaps the icon. The layout changes are
                // made by enterFullScreen and exitFullScreen.
                if (fullScreen) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ((ImageView) v.findViewById(R.id.video_btn2)).setImageResource(R.drawable.zuidahua_2x);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    ((ImageView) v.findViewById(R.id.video_btn2)).setImageResource(R.drawable.xiaohua_2x);
                }

                // The flag flips after the request, so it names the mode just asked for.
                fullScreen = !fullScreen;
            }
        });

        // 进度条
        progressBar = (SeekBar) activity.findViewById(R.id.media_progress);
        // Converts 12 dp to pixels for the current screen density.
        progressBar.setThumbOffset(DensityUtil2.dipToPx(activity, 12.0F));
        ProgressListener progressListener = new ProgressListener();
        progressBar.setOnSeekBarChangeListener(progressListener);


        playingTime = (TextView) activity.findViewById(R.id.video_playingtime);
        totalTime = (TextView) activity.findViewById(R.id.video_totaltime);
    }

    /**
     * 设置viewPager，全屏时用于控制是否可以滑动
     *
     * @param viewPager 关联的viewpager
     */
    public void setViewPager(VerticalViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void startPlayback() {
        // The isHeld check keeps the reference-counted lock from being acquired twice, so a single
        // release frees it.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        // 通知并启动播放
        playHandler.sendEmptyMessage(0);
    }

    /**
     * 播放
     */
    public void play() {
        LogUtil.logError("play", "缓存大小=" + videoView.getBufferPercentage());
        // Without purchase confirmation, only a dialog appears. Both of its buttons just dismiss
        // it and nothing plays.
        if (!isUserConfirmed()) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(activity, "请点击下方购买按钮购买课程");
            confirmDialog.show();
            confirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();

                }
            });
            confirmDialog.okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();

                }
            });

        } else {
            // Example: on Wi-Fi, playback starts at once. On mobile data, the user must confirm
            // once. With no network, playback starts only if this object has already played at
            // least once.
            if (NetworkChecker.getInstance().isNetworkAvailable(activity)) {
                if (NetworkChecker.getInstance().isWifiConnected(activity)) {
                    // WIFI环境
                    LogUtil.logError("msg", "WIFI可用");
                    startPlaying();
                } else {
                    LogUtil.logError("msg", "WIFI不可用");

                    // wifiConfirmed lasts for this object's lifetime. Once OK is pressed, later
                    // plays on mobile data skip the dialog.
                    if (wifiConfirmed) {
                        // 1. 已经确定播放
                        startPlaying();
                    } else {
                        // 2. 展示确认框
                        final ConfirmDialog confirmDialog = new ConfirmDialog(activity, "非WIFI条件下播放视频将产生高额流量费用，您确定要继续播放吗？");
                        confirmDialog.show();
                        confirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                wifiConfirmed = false;
                            }
                        });
                        confirmDialog.okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();

                                startPlaying();
                                wifiConfirmed = true;
                            }
                        });
                    }
                }
            } else {
                // 无网络条件下，已播放过则继续播放
                if (playCount > 0) {
                    startPlaying();
                } else {
                    ToastUtils.showShortToast(activity, "当前无网络，视频不能播放");
                }
            }
        }
    }

    /**
     * 开始播放
     */
    private void startPlaying() {
        // 计数器+1
        playCount++;
        // 播放
        startPlayback();
        // 初始化播放按钮
        pauseButton.setVisibility(View.VISIBLE);
        // The pause icon shows and the play icon hides because playback has just been requested;
        // pause() and stop() swap them back.
        playButton.setVisibility(View.INVISIBLE);
        // 初始化缩略图
        thumbnail.setImageResource(android.R.color.transparent);
        // 初始化大按钮
        bigButton.setVisibility(View.INVISIBLE);
        // 显示控制栏
        controller.show();
        // playing must be true before the first tick, because ProgressHandler reschedules itself
        // only while it is true. The first tick waits 500 ms.
        playing = true;
        // 启动进度条
        progressHandler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * 暂停
     */
    public void pause() {
        // This acts only when the playing flag is set. The saved position is what PlayHandler
        // seeks back to once playerStatus is PAUSED.
        if (videoView != null && isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            // 暂停
            try {
                // Releasing a lock that is not held throws, so the catch covers a pause that comes
                // without a matching acquire.
                wakeLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            videoView.pause();
            // PAUSED makes the next start resume at seekPosition and makes onPrepared keep the
            // existing duration and progress.
            playerStatus = PLAYER_STATUS.PAUSED;

            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.INVISIBLE);
            bigButton.setVisibility(View.VISIBLE);
            // After a pause, the controller's hide countdown is started again.
            controller.startHideCountdown();
            playing = false;
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        if (videoView != null) {
            try {
                wakeLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 停止播放
            videoView.stopPlayback();
            // STOPPED is not PAUSED, so the next start reloads the video path through PlayHandler
            // instead of resuming.
            playerStatus = PLAYER_STATUS.STOPPED;

            // 控制按钮
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.INVISIBLE);
            bigButton.setVisibility(View.VISIBLE);

            playing = false;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtil.logRuntimeInfo("VideoBusiness.onPrepared()");

        // 非暂停状态下才初始化总时长和进度
        if (playerStatus != PLAYER_STATUS.PAUSED) {
            // getDuration is in milliseconds, and the same value becomes the SeekBar max.
            // Progress, seek positions and time labels therefore all share the millisecond unit.
            totalSecond = videoView.getDuration();
            LogUtil.logError("onPrepared", "totalSecond=" + totalSecond);
            updateTimeText(totalTime, totalSecond);
            progressBar.setMax(totalSecond);
            progressBar.setProgress(0);
            playerStatus = PLAYER_STATUS.PREPARED;
            // This starts the tick chain that keeps the seek bar and playing time in step with the
            // video.
            progressHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion returns to IDLE with the thumbnail and big button showing. The next start
        // therefore reloads the path from the beginning.
        controller.cancelHideCountdown();
        bigButton.setVisibility(View.VISIBLE);
        thumbnail.setVisibility(View.VISIBLE);
        ImageCompressor.displayImage(thumbnail, videoPath);
        playerStatus = PLAYER_STATUS.IDLE;
        // removeMessages(1) drops any pending tick, and the cleared playing flag below stops new
        // ones from being scheduled.
        progressHandler.removeMessages(1);

        progressBar.setProgress(0);
        seekPosition = 0;
        playing = false;
        // 控制按钮
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Only logs the percentage; no view is updated.
        LogUtil.logError("缓存大小", "totalSecond=" + percent);
    }

    /**
     * Unlike pause(), this leaves the buttons and the playing flag untouched. Only the player, the
     * wake lock and the status change, so a later start resumes at the saved position.
     */
    public void onActivityPause() {
        LogUtil.logRuntimeInfo("VideoBusiness.onPause()");
        // PREPARED is paused here, and so is PREPARING once the view is already playing after a
        // resume.
        if (playerStatus == PLAYER_STATUS.PREPARED
                || (playerStatus == PLAYER_STATUS.PREPARING && videoView.isPlaying())) {
            seekPosition = videoView.getCurrentPosition();
            // 暂停
            try {
                wakeLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            videoView.pause();
            playerStatus = PLAYER_STATUS.PAUSED;
        }
    }

    /**
     * 暂停播放
     */
    public void suspendPlayback() {
        // suspend runs after the check, so the playing test below sees the live view.
        if (videoView != null && videoView.isPlaying() == true && playerStatus != PLAYER_STATUS.IDLE) {
            // The position is saved only when the view is actually playing and the status is not
            // IDLE.
            seekPosition = videoView.getCurrentPosition();
            // 暂停
            try {
                wakeLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            videoView.stopPlayback();
        }
        // suspend runs whether or not the branch above ran, and playerStatus is left as it was.
        videoView.suspend();
    }

    /**
     * 释放播放器
     */
    public void releasePlayer() {

        // The lock is released first, even when nothing is playing; the catch absorbs the error if
        // it is not held.
        try {
            wakeLock.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // In IDLE the player may have nothing loaded, so the old seekPosition is kept.
        if (playerStatus != PLAYER_STATUS.IDLE) {
            seekPosition = videoView.getCurrentPosition();
        }
        videoView.stopPlayback();
    }

    /**
     * 全屏
     */
    public void enterFullScreen() {
        // 锁住viewPager，不能滑动
        if (viewPager != null) {
            // Locks the pager so that swipes in full screen do not change the page.
            viewPager.setCanScorll(false);
        }
        // 设置全屏
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Read-modify-write of the window attributes adds FLAG_FULLSCREEN while keeping the other
        // flags. FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations.
        params.flags |= android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(params);
        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Pins the container to all four parent edges so it fills the window.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.setLayoutParams(containerParams);

        // The controller's first child is centered vertically within the full-screen container.
        RelativeLayout.LayoutParams controlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        View controlLayout = controller.getChildAt(0);
        controlParams.addRule(RelativeLayout.CENTER_VERTICAL);
        controlLayout.setLayoutParams(controlParams);

        fullScreen = true;
    }

    /**
     * 退出全屏
     */
    public void exitFullScreen() {
        // 取消锁住viewPager，可以滑动
        if (viewPager != null) {
            viewPager.setCanScorll(true);
        }

        // 取消全屏设置
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // AND with the inverted mask clears only FLAG_FULLSCREEN.
        params.flags &= (~android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(params);
        activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // The container returns to its inline height from AppConfig.videoHeight at full parent
        // width.
        int height = AppConfig.videoHeight;
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        container.setLayoutParams(containerParams);

        fullScreen = false;
    }

    /**
     * 更新时间
     *
     * @param view    展示时间的控件
     * @param minusMS 传递进来的时长，单位为毫秒
     */
    public void updateTimeText(TextView view, int minusMS) {
        // Example: 3725000 ms gives sc 3725, hour 1, min 2, sec 5 and "01:02:05". 65000 ms gives
        // "01:05". Remainders under a second are dropped, so 999 ms shows "00:00".
        int sc = minusMS / 1000;

        int hour = sc / 3600;
        int min = sc % 3600 / 60;
        int sec = sc % 60;

        String timeString = null;
        if (hour != 0) {
            timeString = String.format("%02d:%02d:%02d", hour, min, sec);
        } else {
            timeString = String.format("%02d:%02d", min, sec);
        }

        view.setText(timeString);
    }

    /**
     * 跳转到指定位置，超过总时长时跳到结尾
     *
     * @param position 目标位置，单位为毫秒
     */
    public void seekTo(int position) {
        // totalSecond stays 0 until onPrepared has run. Before then, any positive position takes
        // this branch and seeks to the view's duration.
        if (position > totalSecond) {
            LogUtil.logError("进度时间", "时间过大=" + position);
            LogUtil.logError("进度时间", "时间过大=" + totalSecond);
            videoView.seekTo(videoView.getDuration());
        } else {
            LogUtil.logError("进度时间", "时间正常=" + position);
            videoView.seekTo(position);
        }
        // This restarts the tick chain so that the labels catch up with the new position.
        progressHandler.sendEmptyMessage(1);
    }

    /**
     * 播放的处理器
     */
    PlayHandler playHandler = new PlayHandler(Looper.getMainLooper());

    /**
     * 播放的处理器
     */
    class PlayHandler extends Handler {
        public PlayHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // PAUSED is set only by pause() and onActivityPause, and it is the only status
                    // that resumes instead of reloading.
                    if (playerStatus == PLAYER_STATUS.PAUSED) {
                        // 之前暂停过，现在就直接续播
                        LogUtil.logError("msg", "续播");
                        videoView.seekTo(seekPosition);
                    } else {
                        LogUtil.logError("msg", "设置播放地址");
                        // 之前没有暂停过，现在播放的话就要设置视频地址了
                        String videoPath = App.getProxy(activity).getProxyUrl(url);
                        videoView.setVideoPath(videoPath);

                        // 如果之前播放好了，现在回过来重新播放，就重置播放进度
                        if (seekPosition > 0) {
                            seekPosition = 0;
                        }
                    }
                    LogUtil.logError("msg", "播放");
                    // VideoView accepts start() before the video is prepared and begins playing
                    // once preparation finishes.
                    videoView.start();
                    videoView.requestFocus();
                    // PREPARING is set on both branches, so onActivityPause must also check the
                    // view's own playing state.
                    playerStatus = PLAYER_STATUS.PREPARING;
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * 进度条监听器
     */
    class ProgressListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // This runs for user drags and for the programmatic setProgress calls from
            // ProgressHandler, so the label always matches the bar.
            updateTimeText(playingTime, progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // 拖动时控制栏不要消失了
            controller.cancelHideCountdown();
            // 进度条也不要动了
            progressHandler.removeMessages(1);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // 拖动后，控制栏可以隐藏了
            controller.startHideCountdown();
            // The SeekBar max is the duration in milliseconds, so its progress is a millisecond
            // position the view can seek to directly. Storing it in seekPosition lets a later
            // resume from PAUSED start there.
            int iseekPos = seekBar.getProgress();
            seekPosition = iseekPos;
            LogUtil.logError("拖动进度时间", "iseekPos=" + iseekPos);

            // 设置播放位置
            videoView.seekTo(iseekPos);
            // 进度条开始跳动
            progressHandler.sendEmptyMessage(1);
        }

    }

    /**
     * 进度条处理器
     */
    @SuppressLint("HandlerLeak")
    class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // When progressUpdating is false, the tick does nothing and does not
                    // reschedule, which ends the chain.
                    if (progressUpdating == true) {
                        // 获取播放位置
                        int currentTime = videoView.getCurrentPosition();
                        // 更新时间
                        updateTimeText(playingTime, currentTime);
                        // 更新进度条
                        if (videoView.isPlaying()) {
                            // The time label updates on every tick, but the bar moves only while
                            // the view reports that it is playing.
                            progressBar.setProgress(currentTime);
                        }

                        // The chain repeats every 200 ms while playing is true. pause, stop and
                        // completion clear the flag, which ends it.
                        if (playing) progressHandler.sendEmptyMessageDelayed(1, 200);
                    }
                }
                break;
            }

        }
    }


    /**
     * 播放状态
     */
    private enum PLAYER_STATUS {
        IDLE, // 播放前或者播放完成后的状态
        PREPARING, // 准备中
        PREPARED, // 准备完毕
        STARTED, // 播放中
        PAUSED, // 暂停中
        STOPPED // 终止播放
    }

}
