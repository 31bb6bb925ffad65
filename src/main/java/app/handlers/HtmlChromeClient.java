/*
 * Hides HtmlActivity's loading layout once the WebView reports full progress, then passes the
 * event on to the base WebChromeClient.
 */
package app.handlers;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.renrozo.recovery.activity.HtmlActivity;

public final class HtmlChromeClient extends WebChromeClient {
    public final HtmlActivity activity;

    public HtmlChromeClient(HtmlActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Lower progress values leave the loading layout showing.
        if (newProgress == 100) {
            this.activity.loadingLayout.setVisibility(View.GONE);
        }
        super.onProgressChanged(view, newProgress);
    }
}
