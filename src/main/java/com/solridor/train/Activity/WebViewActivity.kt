/*
 * Opens a web page whose address arrives in the "web_link" intent extra, with JavaScript enabled.
 * The page is loaded only when NetworkUtil reports the device online.
 */
package com.solridor.train.Activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.solridor.train.R
import com.solridor.train.Util.NetworkUtil

class WebViewActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_train_webview)
        webView = findViewById(R.id.webview) as WebView

        val bundle = intent.extras

        // Throws if the activity is started without any extras, and data is null when the key is
        // absent.
        val data: String? = bundle!!.getString("web_link")
        // When offline nothing is loaded and the WebView stays blank.
        if (NetworkUtil.isOnline(applicationContext)) {
            val webSettings = webView.settings
            webSettings.javaScriptEnabled = true
            webView.loadUrl(data)
            // This static call turns off remote debugging for all WebViews in the process.
            WebView.setWebContentsDebuggingEnabled(false)
        }

    }
}
