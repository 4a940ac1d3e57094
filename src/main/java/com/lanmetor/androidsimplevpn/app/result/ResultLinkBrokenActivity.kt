/*
 * Shows a screen offering to close, share the app, subscribe, reconnect or replace, and finishes
 * on every choice except share. Reconnect and replace hand distinct result codes back to the
 * launching activity, while close finishes without setting a result. The subscribe button is
 * hidden while BillingUtil reports a subscription.
 */
package com.lanmetor.androidsimplevpn.app.result

import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import com.lanmetor.androidsimplevpn.app.base.BaseActivity
import com.lanmetor.androidsimplevpn.app.subscribe.SimpleSubscribeActivity
import com.lanmetor.androidsimplevpn.app.util.AppUtils
import com.lanmetor.androidsimplevpn.app.util.BillingUtil
import com.lanmetor.androidsimplevpn.databinding.ActivityResultLinkBrokenBinding

class ResultLinkBrokenActivity : BaseActivity<ActivityResultLinkBrokenBinding>() {
    override fun findBinding(): ActivityResultLinkBrokenBinding {
        return ActivityResultLinkBrokenBinding.inflate(layoutInflater)
    }

    override fun init(savedInstanceState: Bundle?) {
        binding?.apply {
            closeFl.setOnClickListener {
                finish()
            }
            share.setOnClickListener {
                AppUtils.googlePlayShare(this@ResultLinkBrokenActivity)
            }
            subscribeIv.setOnClickListener {
                startActivity(Intent(this@ResultLinkBrokenActivity, SimpleSubscribeActivity::class.java))
                // Finishing here keeps this screen off the back stack behind the subscribe page.
                finish()
            }
            reconnectTv.setOnClickListener {
                // RESULT_FIRST_USER + 12 and + 13 tell the launching activity whether reconnect or
                // replace was chosen.
                setResult(RESULT_FIRST_USER + 12, Intent())
                finish()
            }
            replaceTv.setOnClickListener {
                setResult(RESULT_FIRST_USER + 13, Intent())
                finish()
            }
        }
        // Observing with this activity as owner ties updates to its lifecycle.
        BillingUtil.eventSubscribe.observe(this) {
            binding?.subscribeIv?.isVisible = !it
        }
    }

}
