/*
 * Applies shared WebSettings to a WebView and loads either a URL, first passed through
 * NetworkRequest.toPageUrl, or an HTML string.
 */
package com.app.utils;

import android.util.Base64;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;

/**
 *  WebView 共用设置工具类
 */
public class WebViewUtils {

    /**
     * 配置并加载 URL
     */
    public static void loadUrl(WebView webView, String url) {
        configureSettings(webView.getSettings());
        webView.loadUrl(NetworkRequest.toPageUrl(url));
    }

    /**
     * 配置并加载 HTML 内容
     */
    public static void loadHtml(WebView webView, String html) {
        WebSettings settings = webView.getSettings();
        configureSettings(settings);
        // The charset is given in the MIME type, and the content is passed Base64-encoded.
        String encoded = Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING);
        webView.loadData(encoded, "text/html; charset=UTF-8", "base64");
    }

    /**
     * 应用通用 WebSettings 配置
     */
    private static void configureSettings(WebSettings settings) {
        // Turns on JavaScript, DOM storage, and wide viewport with overview mode, which fits the
        // page to the view width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * 仅配置 WebSettings，不加载内容
     */
    public static void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        // Same as configureSettings except that DOM storage is not enabled here.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
