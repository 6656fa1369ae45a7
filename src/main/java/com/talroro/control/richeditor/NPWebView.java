/*
 * WebView subclass for layouts, adding no behaviour beyond WebView's own.
 */
package com.talroro.control.richeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 显示HTML内容的WebView
 */
public class NPWebView extends WebView {

    public NPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
