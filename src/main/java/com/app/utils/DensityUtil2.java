package com.app.utils;

/**
 * The dp/px helper under another name; see {@link DensityUtils}.
 */
public class DensityUtil2 extends DensityUtils {
}
