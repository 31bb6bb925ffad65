package app.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renrozo.recovery.activity.HtmlActivity;

/**
 * Opens an agreement or privacy link in HtmlActivity. kind only tells the callers apart (2 login
 * screen, 3 splash); every kind opens the page the same way.
 */
public final class LinkClickListener implements View.OnClickListener {
    public final Activity activity;
    public final String title;
    public final String url;
    public final int kind;

    public LinkClickListener(Activity activity, String title, String url, int kind) {
        this.activity = activity;
        this.title = title;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivity(new Intent(this.activity, HtmlActivity.class)
                .putExtra("html.ext.title", this.title).putExtra("html.ext.url", this.url));
    }
}
