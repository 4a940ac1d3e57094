/*
 * Shows the splash layout again, runs the "center_3" ad request through SimpleAdUtils, then opens
 * MainActivity and closes itself.
 */
package com.lanmetor.androidsimplevpn.app.splash

import android.content.Intent
import android.os.Bundle
import com.google.admob.SimpleAdUtils
import com.lanmetor.androidsimplevpn.app.base.BaseActivity
import com.lanmetor.androidsimplevpn.app.main.MainActivity
import com.lanmetor.androidsimplevpn.databinding.LayoutSplashBinding

class ReSplashActivity : BaseActivity<LayoutSplashBinding>() {
    override fun findBinding(): LayoutSplashBinding {
        return LayoutSplashBinding.inflate(layoutInflater)
    }

    override fun init(savedInstanceState: Bundle?) {
        val simpleAdUtils = SimpleAdUtils.INSTANCE
        if (simpleAdUtils != null) {
            // When isCache reports "center_3" as cached, the request is posted on animV to run
            // after 2000 ms; otherwise it runs at once.
            if (simpleAdUtils.isCache("center_3")) {
                binding!!.animV.postDelayed({
                    simpleAdUtils.getAd("center_3", this) {
                        toNext()
                    }
                }, 2000)
            } else {
                simpleAdUtils.getAd("center_3", this) {
                    toNext()
                }
            }
        } else {
             // Without an ad utility instance there is nothing to wait for, so it moves on
             // straight away.
             toNext()
        }
    }

    fun toNext() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
