package com.app.utils;

/**
 * The Glide image helper under the name most callers use; see {@link ImageCompressor}.
 */
public class ImageLoader extends ImageCompressor {
}
