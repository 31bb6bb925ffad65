/*
 * Displays a web page whose URL and title come from the "html.ext.url" and "html.ext.title"
 * extras, with JavaScript on and caching off. Page progress and errors are handled by
 * HtmlChromeClient and HtmlPageClient. Back walks the page history before it closes the screen.
 */
package com.renrozo.recovery.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.AppHelper;
import com.renrozo.recovery.R;

import app.handlers.HtmlChromeClient;
import app.handlers.HtmlPageClient;

import album.ui.ActivityClickListener;

public class HtmlActivity extends AppCompatActivity {
    public static final int DEFAULT_CODE = 0;

    public TextView titleView;
    public WebView webView;
    public LinearLayout loadingLayout;
    public LinearLayout errorLayout;

    public String url;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.color_primary));

        setContentView(R.layout.activity_html);

        titleView = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webView);
        loadingLayout = findViewById(R.id.ll_loading);
        errorLayout = findViewById(R.id.ll_error);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebChromeClient(new HtmlChromeClient(this));
        webView.setWebViewClient(new HtmlPageClient(this));

        WebSettings setting = webView.getSettings();

        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(true);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setDefaultTextEncodingName("utf-8");

        // 不使用缓存
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setNeedInitialFocus(true);
        setting.setSavePassword(false);

        url = this.getIntent().getStringExtra("html.ext.url");

        String title = getIntent().getStringExtra("html.ext.title");
        titleView.setText(title);

        // The URL is loaded only after both clients and the settings are in place, so the first
        // page already uses them.
        webView.loadUrl(url);

        // 顶部导航条
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(
                new ActivityClickListener(6, this)
        );
    }

    @Override
    public final void onBackPressed() {
        // Going back also shows the web view and hides the error panel, so an error shown for the
        // current page doesn't stay over the earlier one.
        if (webView.canGoBack()) {
            webView.goBack();
            webView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        } else {
            finish();
        }
    }
}
