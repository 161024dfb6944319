/*
 * An edit text whose one piece of state is the end compound drawable. Each focus, text or enabled
 * change calls updateClearIcon, which adds or removes that drawable. onTouchEvent treats a lift
 * inside the icon's strip as a clear. Clearing goes through setText, so it triggers onTextChanged,
 * and the icon hides itself again.
 */
package com.dalronor.BillOfLade.ui.customer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点击图标清空内容。
 * 焦点与文字变化走 onFocusChanged/onTextChanged，调用方设置的 OnFocusChangeListener 和 TextWatcher 不受影响。
 */
class CleanableEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var mClearDrawable: Drawable? = null

    init {
        // The icon's size comes from the text size: 28px text gives a 42px square. Bounds must be
        // set here because setCompoundDrawablesRelative uses the drawable's own bounds rather than
        // its intrinsic size.
        mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel)?.apply {
            val size = (textSize * 1.5f).toInt()
            setBounds(0, 0, size, size)
        }
        updateClearIcon()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: android.graphics.Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateClearIcon()
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        updateClearIcon()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateClearIcon()
    }

    // 在构造父类时也会被调用，那时清除图标尚未创建
    private fun updateClearIcon() {
        val clear = mClearDrawable ?: return
        val show = isFocused && isEnabled && !text.isNullOrEmpty()
        val drawables = compoundDrawablesRelative
        // Index 2 of the relative array is the end slot. The drawables are re-set only when the
        // current state differs, so repeated text changes do not relayout the view each time.
        if ((drawables[2] === clear) != show) {
            setCompoundDrawablesRelative(drawables[0], drawables[1], if (show) clear else null, drawables[3])
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val clear = mClearDrawable
        // The hit strip runs from where the end padding plus drawable starts to where the plain
        // end padding begins, so only touches over the icon clear the text.
        if (event.action == MotionEvent.ACTION_UP && clear != null && compoundDrawablesRelative[2] === clear
            && event.x >= width - totalPaddingEnd && event.x <= width - paddingEnd
        ) {
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
