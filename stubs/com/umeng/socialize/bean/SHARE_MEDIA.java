// Stand-in for Umeng's platform list (com.umeng.socialize.bean.SHARE_MEDIA): the platform the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
