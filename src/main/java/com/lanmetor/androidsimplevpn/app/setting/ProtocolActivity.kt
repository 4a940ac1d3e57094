/*
 * Shows a web page in a WebView, with JavaScript enabled, taking the address from the url extra
 * set by the caller. A close button finishes the screen.
 */
package com.lanmetor.androidsimplevpn.app.setting

import android.os.Bundle
import com.lanmetor.androidsimplevpn.app.base.BaseActivity
import com.lanmetor.androidsimplevpn.databinding.ActivityProtocolBinding

class ProtocolActivity : BaseActivity<ActivityProtocolBinding>() {
    override fun findBinding(): ActivityProtocolBinding {
        return ActivityProtocolBinding.inflate(layoutInflater)
    }

    override fun init(savedInstanceState: Bundle?) {
        binding?.apply {
            closeFl.setOnClickListener {
                finish()
            }
            simpleWv.settings.javaScriptEnabled = true
            // Without a url extra nothing is loaded and the WebView stays blank.
            intent.getStringExtra("url")?.let {
                simpleWv.loadUrl(it)
            }
        }
    }
}
