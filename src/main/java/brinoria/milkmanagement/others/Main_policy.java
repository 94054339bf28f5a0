/*
 * Shows the privacy policy page, whose URL comes from the string resources, in the screen under a
 * toolbar whose up arrow goes back.
 */
package brinoria.milkmanagement.others;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;
import brinoria.milkmanagement.R;

/** The privacy policy page. */
public class Main_policy extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_policy);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);
        getSupportActionBar().setTitle("Privacy Policy");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        WebView webView = findViewById(R.id.webView);
        // With its own WebViewClient, the WebView opens the page and any link on it itself instead
        // of handing the URL to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.privacy_policy_url));
    }
}
