// Stand-in for the Umeng social SDK (com.umeng.socialize): the platforms.
package com.umeng.socialize.bean;

/**
 * Platforms to sign in with or share to.
 */
public enum SHARE_MEDIA {
    WEIXIN, QQ, SINA
}
