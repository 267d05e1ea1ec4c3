/*
 * Binds the toolbar and WebView of a WebViewActivity by resource id into its fields and nulls both
 * on unbind. A second unbind throws IllegalStateException.
 */
package com.caltelin.driverapp.common.activities;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.excel.cab9.driversapp.R;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    /**
     * Searches from the window's decor view, so the activity's layout must already be set.
     */
    public WebViewActivity_ViewBinding(WebViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;

        target.webViewToolbar = Utils.findRequiredViewAsType(source, R.id.webView_toolbar, "field 'webViewToolbar'", Toolbar.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webViewToolbar = null;
        target.webView = null;
    }
}
