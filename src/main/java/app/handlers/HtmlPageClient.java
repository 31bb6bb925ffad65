/*
 * WebViewClient for HtmlActivity. It keeps navigation inside the WebView and shows loadingLayout
 * whenever a page starts. It replaces the WebView with errorLayout when an .html resource fails to
 * load or answers 404. The other overrides only defer to the base class.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrozo.recovery.activity.HtmlActivity;

public final class HtmlPageClient extends WebViewClient {

    public final HtmlActivity activity;

    public HtmlPageClient(HtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading every URL in the same view and returning true keeps links from being handed to
        // another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // This overload only calls the base class; the error screen comes from the
        // WebResourceRequest overload below.
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        final Uri uri = request.getUrl();
        // Only URLs ending in .html switch to the error screen; a failing logo.png, or
        // page.html?x=1, leaves the WebView shown.
        if (uri != null && uri.toString().endsWith(".html")) {
            activity.webView.setVisibility(View.GONE);
            activity.errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // Only status 404 counts: a 500 on page.html, or a 404 on logo.png, leaves the WebView
        // visible.
        if (errorResponse != null && errorResponse.getStatusCode() == 404) {
            final Uri uri = request.getUrl();
            if (uri != null && uri.toString().endsWith(".html")) {
                activity.webView.setVisibility(View.GONE);
                activity.errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The base behaviour cancels the load on an SSL error.
        super.onReceivedSslError(view, handler, error);
    }

}
