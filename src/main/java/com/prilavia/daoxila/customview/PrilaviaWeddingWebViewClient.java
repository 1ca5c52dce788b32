/*
 * Web view client that cancels the page load whenever the connection reports an SSL certificate
 * error.
 */
package com.prilavia.daoxila.customview;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PrilaviaWeddingWebViewClient extends WebViewClient{
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
								   SslError error) {
		handler.cancel();
	}

}
