/*
 * Plays audio from a path through one shared static MediaPlayer, created when the class loads and
 * created again on demand after release(). Each play call resets the player, sets listeners and
 * the source, and prepares synchronously before starting, so it blocks the calling thread while
 * the source loads. The paused flag records a real pause, so resume() and resumeWithSource() act
 * only after pause(); stop, reset and release clear it. Most methods are synchronized on the
 * class, but play(), isPaused(), setPaused() and release() are not.
 */
package com.app.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 播放声音工具类
 */
public class MediaPlayerUtils {
    private static MediaPlayer player;
    private static boolean paused=false;
    static {
        if(player==null){
            player=new MediaPlayer();
            // On a playback error the player is reset to idle. Returning false makes MediaPlayer
            // also call the completion listener.
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    player.reset();
                    return false;
                }
            });
        }
    }

    public static void  play(Context context, String path, MediaPlayer.OnCompletionListener listener){
        if(player==null){
            player=new MediaPlayer();
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    player.reset();
                    return false;
                }
            });
        }else {
            // Reset returns an existing player to the idle state, which setDataSource requires
            // before a second source can be set.
            player.reset();
        }

        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // An empty prepared listener replaces any listener left behind by playWithListeners.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                }
            });
            player.setOnCompletionListener(listener);
            player.setDataSource(path);
            // prepare() is synchronous, so start() runs only once the source is ready; any failure
            // is logged and playback does not start.
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError("语音error==", e.getMessage());
        }
    }



    public synchronized static void  playWithListeners(Context context, String path, MediaPlayer.OnCompletionListener listener,MediaPlayer.OnPreparedListener preparedListener){
        if(player==null){
            player=new MediaPlayer();
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    player.reset();
                    return false;
                }
            });
        }else {
            player.reset();
        }
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // The caller can observe preparation here, unlike play(), which installs an empty
            // listener.
            player.setOnPreparedListener(preparedListener);

            player.setOnCompletionListener(listener);


            player.setDataSource(path);
            player.prepare();

            player.start();
        } catch (Exception e) {
            e.printStackTrace();

            LogUtil.logError("语音error==", e.getMessage());
        }
    }

    public synchronized static void  pause(){
        // Pauses only a player that is actually playing, so paused becomes true only when playback
        // was really interrupted.
        if(player!=null&&player.isPlaying()){
            player.pause();
            paused=true;
        }
    }

    public synchronized static void stop(){
        if(player!=null){
            player.stop();
            paused=false;
        }
    }

    public synchronized static  void  resume(){
        if(player!=null&&paused){
            // start() continues from the position where the player was paused.
            player.start();
            paused=false;
        }
    }

    /**
     * Plays a new source from its start in place of the paused one; it does nothing unless pause()
     * set the flag.
     */
    public synchronized static void resumeWithSource(String path) {
        if(player!=null&&paused){

            try {
                // Resets the paused player before setting the new source, then prepares it; only an
                // IOException is caught here.
                player.reset();
                player.setDataSource(path);
                player.prepare();

                player.start();
                paused=false;

            } catch (IOException e) {
                e.printStackTrace();

                LogUtil.logError("resume", path);
                // Clearing paused on failure means that a second call does not retry.
                paused=false;

            }
        }
    }

    public static boolean isPaused() {
        return paused;
    }

    public static void setPaused(boolean paused) {
        MediaPlayerUtils.paused = paused;
    }

    /**
     * After release() the player is null, so the next play call builds a new one with a new error
     * listener.
     */
    public static void release(){
        if(player!=null){
            paused=false;
            player.stop();
            player.release();
            player=null;
        }
    }

    public synchronized static void reset(){
        if(player!=null){
            player.reset();
            paused=false;
        }
    }

    public synchronized static boolean isPlaying(){
        return player!=null&&player.isPlaying();
    }
}
