/*
 * Drives the loading state of a goods-detail web view inside richView. When a page finishes, the
 * progress bar is hidden. When a load error arrives, the progress bar and web view are hidden and
 * the no-content view is shown instead. Every request to load a URL is consumed, so the web view
 * never navigates.
 */
package com.prilavia.daoxila.v3.activity.seller

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.prilavia.daoxila.R
import com.prilavia.daoxila.customview.PrilaviaWeddingWebViewClient

class GoodsDetailWebViewClient(private val richView: View) : PrilaviaWeddingWebViewClient() {
    /**
     * This callback fires for any failed request, so a single failing subresource swaps the whole
     * page for the no-content view.
     */
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        richView.findViewById<RelativeLayout>(R.id.progress_bar).visibility = View.GONE
        richView.findViewById<WebView>(R.id.webView).visibility = View.GONE
        richView.findViewById<LinearLayout>(R.id.no_content).visibility = View.VISIBLE
    }


    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        richView.findViewById<RelativeLayout>(R.id.progress_bar).visibility = View.GONE
    }

    // Navigation inside the detail view is blocked.
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return true
    }

    /**
     * The older String overload is overridden as well, so navigation is also blocked where WebView
     * calls that variant.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return true
    }
}
