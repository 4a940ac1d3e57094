/*
 * About screen that shows the app version and opens the privacy and terms pages in
 * ProtocolActivity. Each page address goes in the url extra that ProtocolActivity loads.
 */
package com.lanmetor.androidsimplevpn.app.setting

import android.content.Intent
import android.os.Bundle
import com.lanmetor.androidsimplevpn.app.base.BaseActivity
import com.lanmetor.androidsimplevpn.app.util.AppUtils
import com.lanmetor.androidsimplevpn.databinding.ActivityAboutSimpleBinding

class AboutActivity : BaseActivity<ActivityAboutSimpleBinding>() {
    override fun findBinding(): ActivityAboutSimpleBinding {
        return ActivityAboutSimpleBinding.inflate(layoutInflater)
    }

    override fun init(savedInstanceState: Bundle?) {
        binding?.apply {
            closeFl.setOnClickListener {
                finish()
            }
            // Both links build the same Intent and differ only in the url extra.
            tvpp.setOnClickListener {
                startActivity(Intent(this@AboutActivity, ProtocolActivity::class.java).apply {
                    putExtra("url", "https://legal.example/privacy")
                })
            }
            tvts.setOnClickListener {
                startActivity(Intent(this@AboutActivity, ProtocolActivity::class.java).apply {
                    putExtra("url", "https://legal.example/terms")
                })
            }
            // The version name gets a V prefix, so a version name of 1.2.0 shows as V1.2.0.
            v.text = "V" + AppUtils.getAppVersionName(this@AboutActivity)
        }
    }
}
