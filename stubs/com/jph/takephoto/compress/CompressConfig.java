// Stand-in for the TakePhoto library (com.jph.takephoto): how a picked photo is compressed.
package com.jph.takephoto.compress;

import java.io.Serializable;

/**
 * Compression limits: the largest file in bytes and the largest side in pixels.
 */
public class CompressConfig implements Serializable {

    private int maxSize = 100 * 1024;
    private int maxPixel = 1200;

    private CompressConfig() {
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    /**
     * Builds {@link CompressConfig}.
     */
    public static class Builder {

        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
