// Stand-in for PictureSelector 2.5 (com.luck.picture.lib.entity.LocalMedia): one picked picture,
// its file on the device and the copy of it in the app's own cache (read on Android Q and later).
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final String androidQToPath;

    public LocalMedia(String path, String androidQToPath) {
        this.path = path;
        this.androidQToPath = androidQToPath;
    }

    public String getPath() {
        return path;
    }

    public String getAndroidQToPath() {
        return androidQToPath;
    }
}
