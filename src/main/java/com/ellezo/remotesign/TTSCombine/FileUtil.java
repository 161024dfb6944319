package com.ellezo.remotesign.TTSCombine;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件路径工具
 */
public class FileUtil {

    /**
     * 照片保存目录：外部存储可用时为应用的外部文件目录，否则为内部文件目录
     */
    public static String getSDPath(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
