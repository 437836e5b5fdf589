package com.app.utils;

/**
 * The screen size helpers under another name; see {@link ViewUtils}.
 */
public class ScreenUtils extends ViewUtils {
}
