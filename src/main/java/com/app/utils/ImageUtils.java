package com.app.utils;

/**
 * The Glide image helper under another name; see {@link ImageCompressor}.
 */
public class ImageUtils extends ImageCompressor {
}
