/*
 * Shows one event's date and description taken from the launching intent and loads the event's URL
 * in a WebView. eventList puts the URL, DATE and DESC extras when a row is tapped. A
 * non-cancelable progress dialog covers the screen from before the load until the WebViewClient
 * reports the page finished.
 */
package com.belnedor.event;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belnedor.R;

public class eventDetail extends AppCompatActivity {

    TextView tv_date, tv_desc;
    WebView web;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        Intent intent = getIntent();
        String videoUrl = intent.getStringExtra("URL");
        String videoDate = intent.getStringExtra("DATE");
        String vDesc = intent.getStringExtra("DESC");
        tv_date = (TextView) findViewById(R.id.date_text);
        tv_desc = (TextView) findViewById(R.id.desc_text);
        web = (WebView) findViewById(R.id.web);
        tv_date.setText(videoDate);
        tv_desc.setText(vDesc);
        String html = "<iframe width=\"100%\" height=\"100%\"  src=\"" + videoUrl
                + " frameborder=\"0\" allowfullscreen></iframe>";

        // Shown before loadUrl so it is already up when the first onPageFinished arrives.
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait Loading...");
        pd.show();
        // Prevent dialog from closing when touch on screen
        pd.setCancelable(false);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Let the WebView load the url itself
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The isShowing check makes any later onPageFinished calls for this view do
                // nothing.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });

        WebSettings webSettings = web.getSettings();
        // JavaScript is switched on before loadUrl so scripts run from the first load.
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl(videoUrl);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is released after the activity's own teardown; web must not be used after
        // this.
        web.destroy();
    }
}
