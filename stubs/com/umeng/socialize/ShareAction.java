// Stand-in for Umeng's share action (com.umeng.socialize.ShareAction): no share panel and no
// platform apps. open() shares to the first platform of the display list and records what was
// shared and where (ShareAction.shared()), reporting start and result to the callback.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShareAction {

    private static final List<ShareAction> SHARED = Collections.synchronizedList(new ArrayList<>());

    private final Activity activity;
    private List<SHARE_MEDIA> displayList = Collections.emptyList();
    private Object media;
    private UMShareListener callback;
    private SHARE_MEDIA platform;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = new ArrayList<>();
        for (SHARE_MEDIA item : list) {
            if (item != null) displayList.add(item);
        }
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withMedia(UMMin min) {
        media = min;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public void open() {
        if (displayList.isEmpty()) {
            return;
        }
        platform = displayList.get(0);
        if (callback != null) callback.onStart(platform);
        if (media == null) {
            if (callback != null) callback.onError(platform, new IllegalStateException("没有分享内容"));
            return;
        }
        SHARED.add(this);
        if (callback != null) callback.onResult(platform);
    }

    /** The platform this action was shared to. */
    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    /** What was shared (a UMWeb or UMMin). */
    public Object getMedia() {
        return media;
    }

    /** Every share made so far, oldest first. */
    public static List<ShareAction> shared() {
        return Arrays.asList(SHARED.toArray(new ShareAction[0]));
    }
}
