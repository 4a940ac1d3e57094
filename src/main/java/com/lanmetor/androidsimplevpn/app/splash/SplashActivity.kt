/*
 * Start-up screen: it starts a network load in MainViewModel, seeds the saved server list from
 * assets on first run, then opens MainActivity either from an ad callback or directly. The ad path
 * is taken only when SimpleAdUtils has an instance and BillingUtil reports no subscription, so
 * subscribers and runs without the ad utility skip straight ahead.
 */
package com.lanmetor.androidsimplevpn.app.splash

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import com.github.shadowsocks.utils.SimpleSpUtils
import com.google.admob.SimpleAdUtils
import com.lanmetor.androidsimplevpn.app.base.BaseActivity
import com.lanmetor.androidsimplevpn.app.main.MainActivity
import com.lanmetor.androidsimplevpn.app.main.MainViewModel
import com.lanmetor.androidsimplevpn.app.util.AppUtils
import com.lanmetor.androidsimplevpn.app.util.BillingUtil
import com.lanmetor.androidsimplevpn.databinding.LayoutSplashBinding

class SplashActivity : BaseActivity<LayoutSplashBinding>() {

    /**
     * Created on first access, which is the first line of init.
     */
    val mViewModel: MainViewModel by lazy {
        ViewModelProvider(this).get(MainViewModel::class.java)
    }

    override fun findBinding(): LayoutSplashBinding {
        return LayoutSplashBinding.inflate(layoutInflater)
    }


    override fun init(savedInstanceState: Bundle?) {
        mViewModel.splashInitListForNet("splash")
        //添加可连接服务器列表
        val mSimpleList = SimpleSpUtils.getString(this, SimpleSpUtils.SP_NODE_LIST, "")
        // Only an empty or missing saved list is replaced, so a list already stored is kept across
        // launches.
        if (TextUtils.isEmpty(mSimpleList)) {
            val text =
                AppUtils.readTextFromAssets(this, "simple_list")
            SimpleSpUtils.putString(
                this,
                SimpleSpUtils.SP_NODE_LIST,
                text
            )
        }
        val simpleAdUtils = SimpleAdUtils.INSTANCE
        if (simpleAdUtils != null && !BillingUtil.isSubscribe()) {
            simpleAdUtils.cacheLocalAds("locality_1")
            // MainActivity opens only when getAd invokes this callback.
            simpleAdUtils.getAd("center_0", this) {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        } else {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
