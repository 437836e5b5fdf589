/*
 * Immutable one-flag value: the constructor fixes isPlay, and the getter only reads it.
 */
package com.lanranor.dkzj.info;

public class VideoEvent {
    private boolean isPlay;

    public VideoEvent(boolean isPlay) {
        this.isPlay = isPlay;
    }

    public boolean isPlay() {
        return isPlay;
    }
}
