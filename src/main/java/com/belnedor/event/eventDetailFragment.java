/*
 * Shows an event's date and description from intent extras and plays its URL inside an iframe,
 * built as an HTML string and loaded into a JavaScript-enabled WebView.
 */
package com.belnedor.event;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnedor.R;

public class eventDetailFragment extends AppCompatActivity{

    TextView tv_date,tv_desc;
    WebView web;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_event_detail);
        Intent i = getIntent();
        String videoUrl = i.getStringExtra("URL");
        String videoDate = i.getStringExtra("DATE");
        String vDesc = i.getStringExtra("DESC");
        tv_date = (TextView) findViewById(R.id.date_text);
        tv_desc = (TextView) findViewById(R.id.desc_text);
        web = (WebView) findViewById(R.id.web);
        tv_date.setText(videoDate);
        tv_desc.setText(vDesc);
        // htmlEncode escapes the URL so it cannot break out of the quoted src attribute; e.g. an &
        // becomes &amp;, which the browser decodes back to & when it reads the attribute.
        String frameVideo = "<iframe class=\"youtube-player\" style=\"border: 0; width: 100%; height: 95%; padding:0px; margin:0px\" id=\"ytplayer\" type=\"text/html\" src=\"" + TextUtils.htmlEncode(videoUrl + "?fs=0")
            + "\" frameborder=\"0\">\n"
            + "</iframe>";

        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The HTML string is loaded with an empty base URL and history URL, declared as text/html
        // in UTF-8.
        web.loadDataWithBaseURL("", frameVideo, "text/html", "UTF-8", "");
    }
}
