package com.dalronor.BillOfLade.utils

import java.security.MessageDigest

/**
 * MD5 加密
 */
object MD5Util {

    /** 32 位小写 MD5 */
    fun md5To32Lower(s: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8))
        // Java formats each byte as unsigned, so all 16 digest bytes give two hex digits, 32
        // characters in total.
        return digest.joinToString("") { String.format("%02x", it) }
    }
}
