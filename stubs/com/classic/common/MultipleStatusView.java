// Stand-in for MultipleStatusView (com.classic.common): shows its content, or in its place a
// loading, empty or error message; a tap on the error message retries.
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MultipleStatusView extends FrameLayout {
    private final TextView statusView;
    private final List<View> contentViews = new ArrayList<>();
    private View.OnClickListener retryListener;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        statusView = new TextView(context);
        statusView.setGravity(Gravity.CENTER);
        statusView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) contentViews.add(getChildAt(i));
        addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        retryListener = listener;
    }

    public void showContent() {
        statusView.setVisibility(GONE);
        for (View v : contentViews) v.setVisibility(VISIBLE);
    }

    public void showLoading() {
        showStatus("加载中…", null);
    }

    public void showEmpty() {
        showStatus("暂无数据", null);
    }

    public void showError() {
        showStatus("加载失败，点击重试", retryListener);
    }

    private void showStatus(String text, View.OnClickListener onClick) {
        for (View v : contentViews) v.setVisibility(GONE);
        statusView.setText(text);
        statusView.setOnClickListener(onClick);
        statusView.setClickable(onClick != null);
        statusView.setVisibility(VISIBLE);
    }
}
