/*
 * A settings-row view that forwards to SingleLineView setters. init and showArrow return this, so
 * a row can be configured in one chained expression.
 */
package com.dalronor.BillOfLade.ui.customer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 一行设置项：即 SingleLineView（左侧标题、右侧文字、箭头），加上代码里链式设置标题、箭头和右侧文字的写法。
 */
public class OneLineView extends SingleLineView {

    public OneLineView(Context context) {
        super(context);
    }

    public OneLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OneLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 设置左侧标题 */
    public OneLineView init(String title) {
        setTvLeftText(title);
        return this;
    }

    /** 显示或隐藏右侧箭头 */
    public OneLineView showArrow(boolean show) {
        setIsShowRightArrow(show);
        return this;
    }

    /**
     * This returns nothing, so it ends a chain rather than continuing it.
     */
    public void setRightText(String text) {
        setTvRightText(text);
    }
}
