package com.caltelin.driverapp.common.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltelin.ApplicationClass;
import com.excel.cab9.driversapp.R;
import com.torveza.utils.Constants;

/**
 * Shows one of the operator's web pages. The string extra "intent" names it: "terms" for the terms
 * and conditions, "privacy_policy" for the privacy policy, "about" for the about page. The
 * toolbar's navigation closes the screen.
 */
public class WebViewActivity extends AppCompatActivity {

    @BindView(R.id.webView_toolbar)
    Toolbar webViewToolbar;

    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);

        ApplicationClass.getInstance().getUtilsClassInstance().transparentStatusAndNavigation(this);

        webViewToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String page = getIntent().getStringExtra("intent");
        String url;
        String title;
        if ("privacy_policy".equals(page)) {
            url = Constants.PRIVACY_POLICY_URL;
            title = "Privacy Policy";
        } else if ("about".equals(page)) {
            url = Constants.ABOUT_URL;
            title = "About";
        } else {
            url = Constants.TERMS_CONDITIONS_URL;
            title = "Terms & Conditions";
        }
        webViewToolbar.setTitle(title);

        // The pages are ordinary web pages (the privacy policy is a shared document), which need
        // JavaScript; links open inside this view rather than in a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
