/*
 * Shows the outcome of a VPN connection attempt. The "status" extra chooses the icon and title,
 * and a connected state starts an elapsed-time ticker from the stored connect time. The activity
 * binds to the service through simpleConnection to show upload and download totals, and fills the
 * bottom slot with a native ad or a subscribe entry. The binding opens in init, its bandwidth
 * timeout follows onStart and onStop, and onDestroy closes it.
 */
package com.lanmetor.androidsimplevpn.app.result

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.format.Formatter
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.github.shadowsocks.Core
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.SSSimpleConnection
import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.IpBean
import com.github.shadowsocks.utils.GsonUtil
import com.github.shadowsocks.utils.SimpleSpUtils
import com.google.admob.SimpleAdUtils
import com.lanmetor.androidsimplevpn.R
import com.lanmetor.androidsimplevpn.app.base.BaseActivity
import com.lanmetor.androidsimplevpn.app.subscribe.SimpleSubscribeActivity
import com.lanmetor.androidsimplevpn.app.subscribe.SubscribeDialogFragment
import com.lanmetor.androidsimplevpn.app.util.AppUtils
import com.lanmetor.androidsimplevpn.app.util.BillingUtil
import com.lanmetor.androidsimplevpn.app.util.UIState
import com.lanmetor.androidsimplevpn.databinding.ActivityResultBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ResultActivity : BaseActivity<ActivityResultBinding>(),
    SSSimpleConnection.Callback {

    /**
     * Starts as CONNECTED but init overwrites it from the intent; trafficUpdated reads it to
     * choose between real totals and placeholder text.
     */
    var state = UIState.CONNECTED.value
    /**
     * Kept so startTimer can cancel an earlier ticker before it launches a new one.
     */
    var timerJob: Job? = null

    val simpleConnection = SSSimpleConnection(true)

    override fun findBinding(): ActivityResultBinding {
        return ActivityResultBinding.inflate(layoutInflater)
    }

    override fun init(savedInstanceState: Bundle?) {

        // Connected first so traffic callbacks can arrive; onDestroy disconnects it and
        // onBinderDied reconnects it.
        simpleConnection.connect(this, this)

        // With no extra the default is STOPPING, which matches none of the branches below, so only
        // the listeners, the node and the income view are set up.
        state = intent.getIntExtra("status", UIState.STOPPING.value)
        if (state == UIState.STOPPED.value) {
            //连接断开
            updateTime(SimpleSpUtils.getLong(this, SimpleSpUtils.TIME_CONNECT, 0))
            Core.stopService()
            binding?.stateIV?.setImageResource(R.drawable.i_ljdk)
            binding?.title?.let {
                it.text = getString(R.string.link_broken)
            }
        } else if (state == UIState.ERROR.value) {
            //连接失败
            binding?.stateIV?.setImageResource(R.drawable.i_ljsb)
            binding?.title?.let {
                it.text = getString(R.string.link_failure)
            }

        } else if (state == UIState.CONNECTED.value) {
            binding?.stateIV?.setImageResource(R.drawable.i_ljcg)
            binding?.title?.text = getString(R.string.link_success)
            startTimer(SimpleSpUtils.getLong(this, SimpleSpUtils.TIME_CONNECT, 0))
            // The dialog needs three things: the remote config flag, a true result from
            // SubscribeDialogFragment.showDialog, and no active subscription.
            if (SimpleAdUtils.INSTANCE?.simpleConfig?.adConfigBean?.connectSuccessDialog == true) {
                if (SubscribeDialogFragment.showDialog(this) && !BillingUtil.isSubscribe()) {
                    SubscribeDialogFragment().showAllowingStateLoss(
                        supportFragmentManager,
                        "SubscribeDialogFragment"
                    )
                }
            }
        }

        binding?.let { binding ->
            binding.closeFl.setOnClickListener {
                finish()
            }
            binding.share.setOnClickListener {
                AppUtils.googlePlayShare(this)
            }

            // The current node is stored as JSON; an empty value skips parsing and leaves the name
            // and logo as laid out.
            val currentNode = SimpleSpUtils.getString(Core.app, SimpleSpUtils.CURRENT_NODE, "")
            if (!TextUtils.isEmpty(currentNode)) {
                val ipBean = GsonUtil.fromJson(currentNode, IpBean::class.java)
                binding.name.text = ipBean.city
                binding.logo.setImageResource(AppUtils.getResultLogo(ipBean.country_code))
            }
        }

        showIncomeView()
    }

    /**
     * Subscribers get neither an ad nor the entry. A missing SimpleAdUtils instance, a missing
     * "locality_0" position or a failed probability check falls back to the subscribe entry.
     */
    fun showIncomeView() {
        if (BillingUtil.isSubscribe()) {
            return
        }
        val simpleAdUtils = SimpleAdUtils.INSTANCE ?: return showSubscribeEntry()
        val adPosition =
            simpleAdUtils.simpleConfig.getAdPositionBean("locality_0")
                ?: return showSubscribeEntry()
        if (!simpleAdUtils.simpleConfig.isLoadAd(adPosition.displayProbability)) {
            return showSubscribeEntry()
        }
        // The loop runs on IO but each show call switches to Main. The first attempt is immediate,
        // and later ones run once a second only while resumed. It stops when the show callback
        // sets isShowAd and is cancelled with lifecycleScope.
        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                binding?.adV?.show("locality_0") {
                    isShowAd = true
                }
            }
            delay(1000)
            // Retry every second until the ad has been shown
            while (!isShowAd) {
                withContext(Dispatchers.Main) {
                    if (resumed) {
                        binding?.adV?.show("locality_0") {
                            isShowAd = true
                        }
                    }
                }
                delay(1000)
            }
        }
        // This runs right after launch, before the coroutine's first show attempt, so the
        // subscribe row is hidden even before an ad appears.
        binding?.subscribeLl?.visibility = View.INVISIBLE
    }

    var isShowAd = false

    private fun showSubscribeEntry() {
        binding?.adV?.visibility = View.INVISIBLE
        binding?.subscribeLl?.visibility = View.VISIBLE
        binding?.subscribeLl?.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    SimpleSubscribeActivity::class.java
                )
            )
        }
    }

    /**
     * Each tick recomputes from the fixed start and the wall clock instead of counting ticks, so
     * late ticks do not add drift.
     */
    fun startTimer(start: Long) {
        updateTime(start)
        timerJob?.cancel()
        timerJob = lifecycleScope.launch(Dispatchers.IO) {
            delay(1000)
            while (true) {
                withContext(Dispatchers.Main) {
                    updateTime(start)
                }
                delay(1000)
            }
        }
    }

    fun updateTime(start: Long) {
        // For example, 3,725,000 ms gives second 3725, hour 1, minute 125 / 60 = 2 and ss 5, shown
        // as "01 : 02 : 05". Hours do not wrap; they just grow wider than two digits.
        val time = System.currentTimeMillis() - start
        val second = time / 1000
        val hour = second / 3600
        val minute = second % 3600 / 60
        val ss = second % 60
        binding?.time?.let {
            it.text = String.format("%02d : %02d : %02d", hour, minute, ss)
        }
    }

    companion object {

        /**
         * The enum's value goes into the "status" extra that init reads.
         */
        fun start(context: Context, uiState: UIState) {
            val intent = Intent(context, ResultActivity::class.java)
            intent.putExtra("status", uiState.value)
            context.startActivity(intent)
        }
    }

    override fun stateChanged(state: BaseService.State, profileName: String?, msg: String?) {
    }

    override fun onServiceConnected(service: IShadowsocksService) {

    }

    /**
     * Only the CONNECTED state shows the formatted tx (upload) and rx (download) totals; other
     * states show fixed placeholder text.
     */
    override fun trafficUpdated(profileId: Long, stats: TrafficStats) {
        var up: String
        var down: String
        if (state == UIState.CONNECTED.value) {
            up = Formatter.formatFileSize(this, stats.txTotal)
            down = Formatter.formatFileSize(this, stats.rxTotal)
        } else {
            up = "00.00 /kb"
            down = "00.00 /kb"
        }
        binding?.downloadTv?.text = down
        binding?.uploadTv?.text = up
    }

    override fun trafficPersisted(profileId: Long) {
        super.trafficPersisted(profileId)
    }

    override fun onServiceDisconnected() {

    }

    /**
     * Disconnects and then connects again so traffic callbacks resume after the service process
     * dies.
     */
    override fun onBinderDied() {
        simpleConnection.disconnect(this)
        simpleConnection.connect(this, this)
    }

    override fun onStart() {
        super.onStart()
        // Set to 500 while started; onStop sets it back to 0.
        simpleConnection.setBandwidthTimeout(500)
    }

    override fun onStop() {
        simpleConnection.setBandwidthTimeout(0)
        super.onStop()
    }

    override fun onDestroy() {
        // The native ad is destroyed and the service binding released before super.onDestroy.
        binding?.adV?.destroyNativeAd()
        simpleConnection.disconnect(this)
        super.onDestroy()
    }
}
