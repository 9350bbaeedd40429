/*
 * Loads the page named by the train_live_station string resource into a WebView with JavaScript
 * on. If NetworkUtil reports no connection, nothing is loaded and the view stays blank.
 */
package com.solridor.train.Activity

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.solridor.train.R
import com.solridor.train.Util.NetworkUtil

class TrainLiveStationWebViewActivity : AppCompatActivity() {
    private lateinit var webView: WebView

    public override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_train_webview)
        webView = findViewById(R.id.webview)
        if (NetworkUtil.isOnline(getApplicationContext())) {
            webView.settings.javaScriptEnabled = true
            webView.loadUrl(getString(R.string.train_live_station))
            // This setter is static, so it turns off content debugging for every WebView in the
            // app, not just this one.
            WebView.setWebContentsDebuggingEnabled(false)
        }
    }
}
