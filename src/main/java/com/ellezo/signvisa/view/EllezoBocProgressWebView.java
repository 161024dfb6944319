/*
 * WebView that adds no behaviour; with only the (Context, AttributeSet) constructor, it can be
 * inflated from layout XML.
 */
package com.ellezo.signvisa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * SDK 的网页视图；进度由页面上的进度条显示。
 */
public class EllezoBocProgressWebView extends WebView {

    public EllezoBocProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
