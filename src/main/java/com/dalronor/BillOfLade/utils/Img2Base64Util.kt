/*
 * Moves image bytes between files and Base64 text: base64ToFile decodes a string and writes it to
 * a path, and imageToBase64 reads a whole file and encodes it. Both catch I/O errors, print them
 * and report failure through their return value instead of throwing.
 */
package com.dalronor.BillOfLade.utils

import android.text.TextUtils
import android.util.Base64
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * 图片 Base64 互转
 */
object Img2Base64Util {
    /**
     * 将 Base64 转成文件
     *
     * @param base64Str Base64字符串
     * @param path      待生成文件路径
     */
    fun base64ToFile(base64Str: String, path: String): Boolean {
        // A malformed string makes decode throw IllegalArgumentException, which is not caught here
        // and so reaches the caller.
        val data = Base64.decode(base64Str, Base64.NO_WRAP)
        var flag = false
        for (i in data.indices) {
            if (data[i] < 0) {
                data[i] = (data[i] + 256).toByte()
            }
        }
        var os: OutputStream? = null
        try {
            // FileOutputStream replaces any existing file at the path.
            os = FileOutputStream(path)
            os.write(data)
            os.flush()
            os.close()
            // The flag is set only after write, flush and close all succeed; the finally block
            // closes again when an exception cut that sequence short.
            flag = true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                os?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return flag
    }

    /**
     * 将图片转换为Base64
     */
    fun imageToBase64(path: String): String? {
        // An empty path, or any IOException while reading, yields null.
        if (TextUtils.isEmpty(path)) {
            return null
        }
        var inputStream: InputStream? = null
        var data: ByteArray? = null
        var result: String? = null
        try {
            inputStream = FileInputStream(path)
            // The buffer is sized by available() and filled by a single read; DEFAULT encoding
            // inserts line breaks into the result.
            data = ByteArray(inputStream!!.available())
            inputStream!!.read(data)
            result = Base64.encodeToString(data, Base64.DEFAULT)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (inputStream != null) {
                try {
                    inputStream!!.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
        return result
    }
}
