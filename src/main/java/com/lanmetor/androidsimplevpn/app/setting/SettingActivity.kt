/*
 * Settings screen with links to rating, sharing, the about screen and the subscription screen. The
 * subscription row is shown only while BillingUtil reports no subscription. init sets the row from
 * the current flag, then observes eventSubscribe so later changes hide or show it while this
 * activity is alive.
 */
package com.lanmetor.androidsimplevpn.app.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.lanmetor.androidsimplevpn.app.base.BaseActivity
import com.lanmetor.androidsimplevpn.app.subscribe.SimpleSubscribeActivity
import com.lanmetor.androidsimplevpn.app.util.AppUtils
import com.lanmetor.androidsimplevpn.app.util.BillingUtil
import com.lanmetor.androidsimplevpn.databinding.ActivitySettingBinding

class SettingActivity : BaseActivity<ActivitySettingBinding>() {
    override fun findBinding(): ActivitySettingBinding {
        return ActivitySettingBinding.inflate(layoutInflater)
    }

    override fun init(savedInstanceState: Bundle?) {
        binding?.apply {
            if (BillingUtil.isSubscribe)   {
                subscribeLl.visibility = View.GONE
            }else{
                subscribeLl.visibility = View.VISIBLE
            }
            // The check above sets the row right away, and this observer keeps it in step when the
            // flag changes later, with the activity as lifecycle owner.
            BillingUtil.eventSubscribe.observe(this@SettingActivity, {
                if (it) {
                    subscribeLl.visibility = View.GONE
                } else {
                    subscribeLl.visibility = View.VISIBLE
                }
            })
            closeFl.setOnClickListener { finish() }
            llscore.setOnClickListener {
                val scoreDialog = ToPlayScoreDialogFragment()
                scoreDialog.showAllowingStateLoss(supportFragmentManager, "ToPlayScoreDialogFragment")
            }
            share.setOnClickListener {
                AppUtils.googlePlayShare(this@SettingActivity)
            }
            aboutas.setOnClickListener {
                startActivity(Intent(this@SettingActivity, AboutActivity::class.java))
            }
            // This row can only be tapped while it is visible, that is while no subscription is
            // reported.
            subscribeLl.setOnClickListener {
                startActivity(Intent(this@SettingActivity, SimpleSubscribeActivity::class.java))
            }
        }

    }

    override fun onResume() {
        super.onResume()
    }
}
