/*
 * Deletes cache files recursively and re-encodes HEIF images as JPEG through Android's bitmap
 * decoder.
 */
package com.dalronor.BillOfLade.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

/**
 * 缓存清理与图片格式转换
 */
object CleanCacheUtil {

    /** 删除应用内部与外部缓存目录下的全部文件 */
    fun clearAllCache(context: Context) {
        deleteDir(context.cacheDir)
        context.externalCacheDir?.let { deleteDir(it) }
    }

    private fun deleteDir(dir: File) {
        // Subdirectories are emptied before their own delete, because File.delete cannot remove a
        // non-empty directory. The top directory itself is kept, and a null listing is skipped.
        dir.listFiles()?.forEach { if (it.isDirectory) deleteDir(it).also { _ -> it.delete() } else it.delete() }
    }

    /** HEIF/HEIC 图片转为同名 .jpg 文件；无法解码时原样返回 */
    fun heifToJpeg(file: File): File {
        val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: return file
        // The JPEG is written next to the source at quality 100, so IMG_1.heic becomes IMG_1.jpg.
        // The source file is left in place.
        val jpeg = File(file.parentFile, file.nameWithoutExtension + ".jpg")
        FileOutputStream(jpeg).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return jpeg
    }
}
