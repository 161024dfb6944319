/*
 * Builds a settings-style row from a fixed layout: a left label, a right area that shows either a
 * read-only text or a CleanableEditText, then either an arrow icon or a unit text, with an
 * optional underline. The constructor reads XML attributes into the fields, then inflates the
 * layout and applies those values once through setDefaultValue. The public setters change child
 * views directly and leave the attribute fields as first read.
 */
package com.dalronor.BillOfLade.ui.customer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalronor.BillOfLade.R;
import com.dalronor.BillOfLade.utils.StringUtils;
import com.dalronor.BillOfLade.utils.UIUtil;

/** @noinspection BlockedApi, FieldCanBeLocal*/
public class SingleLineView extends LinearLayout {

    // 自定义参数
    private String mLeftText, mTvRightHint, mTvContentText, mEtRightHint, mUnitText;
    /**
     * These flags are read once in the constructor and are not updated by the setters, so
     * isShowEditText checks real view visibility instead of mIsShowEditText.
     */
    private boolean mIsShowRightArrow, mIsShowEditText, mIsShowUnderline;
    // 左侧头
    private TextView mTvLeftText;
    // 右侧头
    private TextView mTvRightText;
    private CleanableEditText mEtRightText;
    private TextView mTvRightUnitText;
    private ImageView mIvToNextArrow;  // 箭头
    // 下方的分割线
    private View mViewUnderline;

    public SingleLineView(Context context) {
        this(context, null);
    }

    public SingleLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取自定义参数
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SingleLineView);

        // Attributes are read by raw index into R.styleable.SingleLineView, so each field depends
        // on the order of that styleable's attributes.
        mLeftText = typedArray.getString(4);
        mTvRightHint = typedArray.getString(6);
        mTvContentText = typedArray.getString(5);
        mEtRightHint = typedArray.getString(0);
        mUnitText = typedArray.getString(7);

        // Missing attributes fall back to these defaults: the arrow is shown, while the edit text
        // and the underline are hidden.
        mIsShowRightArrow = typedArray.getBoolean(2, true);
        mIsShowEditText = typedArray.getBoolean(1, false);
        mIsShowUnderline = typedArray.getBoolean(3, false);
        // The attribute values are copied into fields before recycling, because the TypedArray
        // must not be used afterwards.
        typedArray.recycle();
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater no child views are found and every view field stays null.
        if (inflater == null) {
            return;
        }
        // Passing this as the root attaches the layout's children to this row before the
        // findViewById calls.
        inflater.inflate(R.layout.single_line_view, this);

        mTvLeftText = findViewById(R.id.tv_left_text);
        mTvRightText = findViewById(R.id.tv_right_text);
        mIvToNextArrow = findViewById(R.id.iv_to_next_arrow);
        mEtRightText = findViewById(R.id.et_right_text);
        mTvRightUnitText = findViewById(R.id.tv_right_unit_text);
        mViewUnderline = findViewById(R.id.view_underling);

        setDefaultValue();
    }

    // 设置自定义参数的值
    private void setDefaultValue() {
        mTvLeftText.setText(mLeftText);
        mTvRightText.setText(mTvContentText);
        mTvRightText.setHint(mTvRightHint);

        mEtRightText.setHint(mEtRightHint);

        // The arrow and the unit text are mutually exclusive, and the unit text is only filled in
        // here when the arrow is off.
        if (mIsShowRightArrow) {
            mIvToNextArrow.setVisibility(VISIBLE);
            mTvRightUnitText.setVisibility(GONE);
            mIvToNextArrow.setImageResource(R.mipmap.ic_to_next_arrow);
        } else {
            mTvRightUnitText.setText(mUnitText);
            mTvRightUnitText.setVisibility(VISIBLE);
            mIvToNextArrow.setVisibility(GONE);
        }

        if (mIsShowUnderline) {
            mViewUnderline.setVisibility(VISIBLE);
        } else {
            mViewUnderline.setVisibility(GONE);
        }

        setShowEditText(mIsShowEditText);
    }

    public boolean isShowEditText() {
        return mEtRightText.getVisibility() == VISIBLE;
    }

    /**
     * Exactly one of the read-only text and the edit text is visible at a time.
     */
    public void setShowEditText(boolean isShow) {
        if (isShow) {
            mTvRightText.setVisibility(GONE);
            mEtRightText.setVisibility(VISIBLE);
        } else {
            mTvRightText.setVisibility(VISIBLE);
            mEtRightText.setVisibility(GONE);
        }
    }

    public void setTvRightTextHint(int id) {
        // The resource id is resolved through UIUtil rather than this view's Context.
        mTvRightText.setHint(UIUtil.INSTANCE.getString(id));
    }

    public void setEtRightTextHint(int id) {
        mEtRightText.setHint(UIUtil.INSTANCE.getString(id));
    }

    public TextView getTvLeftText() {
        return mTvLeftText;
    }

    public void setTvLeftText(String text) {
        mTvLeftText.setText(text);
    }

    public void setTvLeftText(int id) {
        mTvLeftText.setText(UIUtil.INSTANCE.getString(id));
    }

    public CleanableEditText getEtRightText() {
        return mEtRightText;
    }

    public String getTvRightText() {
        return mTvRightText.getText().toString();
    }

    public void setTvRightText(String text) {
        mTvRightText.setText(text);
    }

    public void setTvRightText(int id) {
        mTvRightText.setText(UIUtil.INSTANCE.getString(id));
    }

    public void setEtRightText(String text) {
        mEtRightText.setText(text);
    }

    public ImageView getIvToNextArrow() {
        return mIvToNextArrow;
    }

    /**
     * 获取 文本框里的内容
     */
    public String getTvCenterText() {
        // Returns the same value as getTvRightText.
        return mTvRightText.getText().toString();
    }

    /**
     * 获取 编辑框里的内容
     */
    public String getEtCenterText() {
        // The edit text's content goes through StringUtils.clearTabSymbol before it is returned,
        // unlike the read-only text getters.
        return StringUtils.INSTANCE.clearTabSymbol(mEtRightText.getText());
    }

    /**
     * 设置是否显示右边箭头 或 单位文字
     */
    public void setIsShowRightArrow(boolean isShowRightArrow) {
        // Only visibility changes here, so if the row was built with the arrow on, the unit text
        // keeps whatever the layout set, because mUnitText was never applied.
        if (isShowRightArrow) {
            mIvToNextArrow.setVisibility(VISIBLE);
            mTvRightUnitText.setVisibility(GONE);
        } else {
            mIvToNextArrow.setVisibility(GONE);
            mTvRightUnitText.setVisibility(VISIBLE);
        }
    }
}
