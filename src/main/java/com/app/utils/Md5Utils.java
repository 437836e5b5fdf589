package com.app.utils;

/**
 * The MD5 helper under another name; see {@link DigestUtils}.
 */
public class Md5Utils extends DigestUtils {
}
