/*
 * Helpers that configure, fill, pause and tear down WebViews, plus one that updates a page-load
 * progress bar. applySettings and applyDefaults prepare a view before content is loaded through
 * loadContent. pause and resume follow the host's lifecycle. destroy and releaseWebView end it by
 * detaching the view from its parent and then posting the teardown to the view.
 */
package com.bravano.vvportal.support;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bravano.vvportal.cache.CacheFiles;
import com.bravano.vvportal.customview.RoundRectProgressBar;

public class WebViewHelper {
    public static String identity(String param) {
        return param;
    }

    /**
     * Hides the bar once progress reaches 100, and otherwise shows it with the new value. Any
     * exception hides the bar.
     */
    public static void updateProgress(int progress, RoundRectProgressBar roundRectProgressBar) {
        try {
            if (progress == 100) {
                roundRectProgressBar.setVisibility(ViewGroup.GONE);
            } else {
                if (roundRectProgressBar.getVisibility() != ViewGroup.VISIBLE) {
                    roundRectProgressBar.setVisibility(ViewGroup.VISIBLE);
                }
                roundRectProgressBar.setProgress(progress);
            }
        } catch (Exception e) {
            roundRectProgressBar.setVisibility(ViewGroup.GONE);
            e.printStackTrace();
        }
    }

    public static void destroy(WebView webView) {
        if (webView != null) {
            // The view is removed from its parent before teardown, so the layout no longer holds
            // it.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            // The steps run in order: loading stops, history and cache are cleared, the page
            // becomes about:blank and JavaScript is switched off. destroy comes last because the
            // view can't be used after it.
            webView.post(() -> {
                if (webView != null) {
                    webView.stopLoading();
                    webView.clearHistory();
                    // Passing true also removes cached files on disk, not only in memory.
                    webView.clearCache(true);
                    webView.loadUrl("about:blank");
                    webView.onPause();
                    webView.removeAllViews();
                    webView.getSettings().setJavaScriptEnabled(false);
                    webView.destroy();
                }
            });
        }
    }

    public static void loadContent(WebView webView, String htmlText) {
        // With a null base URL, relative links in the HTML have nothing to resolve against.
        webView.loadDataWithBaseURL(null, htmlText, "text/html", "utf-8", null);
    }

    /**
     * A lighter teardown than destroy: the view is only detached, its children are removed and it
     * is destroyed, with no stop, history or cache clearing.
     */
    public static void releaseWebView(WebView webView) {
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.post(() -> {
                if (webView != null) {
                    webView.removeAllViews();
                    webView.destroy();
                }
            });
        }
    }

    /**
     * Allows file access and DOM storage and points the app cache at the web cache directory from
     * CacheFiles. It sets none of the options in applySettings, so both can be applied to one
     * view.
     */
    public static void applyDefaults(WebView webView) {
        WebSettings webSettings = webView.getSettings();

        webSettings.setAllowFileAccess(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        String dir = CacheFiles.getWebCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(dir);
    }

    public static WebSettings applySettings(WebView webView) {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocusFromTouch();
        webView.setHapticFeedbackEnabled(false);
        // Enable and setup the zoom controls
        WebSettings settings = webView.getSettings();

        // setSafeBrowsingEnabled exists only from API 26, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(false);
        }

        // setMixedContentMode exists from API 21. NEVER_ALLOW blocks HTTP resources inside HTTPS
        // pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        return settings;
    }

    public static void stopAudio(WebView webView) {
        if (webView != null) {
            // Depends on the loaded page defining a JavaScript function named fnStopAudio.
            webView.loadUrl("javascript:fnStopAudio()");
        }
    }

    public static void pause(WebView webView) {
        if (webView != null) {
            webView.onPause();
            // After the view is paused, the page's own audio stop function is also called.
            stopAudio(webView);
        }
    }

    public static void resume(WebView webView) {
        if (webView != null) {
            webView.onResume();
        }
    }
}
