/*
 * An input box that appends an emoji-stripping filter to whatever filters it already has. The
 * filter walks the incoming text by code point, and isEmoji decides which code points to drop.
 */
package com.dalronor.BillOfLade.ui.customer

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText

/**
 * 不能输入 Emoji 表情的输入框：输入或粘贴的内容里的表情符号被去掉，并提示用户；其余文字照常输入。
 */
class ContainsEmojiEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        // 布局里设置的 maxLength 等过滤器保留
        filters = filters + InputFilter { source, start, end, _, _, _ ->
            val kept = StringBuilder()
            var index = start
            while (index < end) {
                // Walking by code point keeps surrogate pairs together, so a character above
                // 0xFFFF is tested as a whole.
                val codePoint = Character.codePointAt(source, index)
                if (!isEmoji(codePoint)) kept.appendCodePoint(codePoint)
                index += Character.charCount(codePoint)
            }
            // appendCodePoint adds as many chars as were read, so equal lengths mean nothing was
            // removed, and null accepts the input as typed. For example, typing "a" plus U+1F600
            // (3 chars) keeps only "a" (length 1), so the toast shows and "a" is inserted.
            if (kept.length == end - start) {
                null
            } else {
                Toast.makeText(context, "不支持输入表情符号", Toast.LENGTH_SHORT).show()
                kept
            }
        }
    }

    companion object {
        /** 表情符号及组成表情的连接符、变体选择符、肤色、标签等 */
        fun isEmoji(codePoint: Int): Boolean {
            val type = Character.getType(codePoint)
            return when {
                codePoint == 0x200D || codePoint == 0x20E3 || codePoint in 0xFE00..0xFE0F -> true
                codePoint in 0xE0020..0xE007F -> true
                // In this block only the "other symbol" category counts, so arrows and dingbat
                // symbols match while other characters in the range do not. Above 0xFFFF, modifier
                // symbols also match, which covers the skin tone modifiers.
                codePoint in 0x2190..0x2BFF -> type == Character.OTHER_SYMBOL.toInt()
                codePoint >= 0x10000 -> type == Character.OTHER_SYMBOL.toInt() || type == Character.MODIFIER_SYMBOL.toInt()
                else -> false
            }
        }
    }
}
