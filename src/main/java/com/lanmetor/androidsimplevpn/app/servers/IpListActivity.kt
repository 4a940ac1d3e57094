/*
 * Lists the server entries and returns the one the user taps to the caller as the activity result.
 * init binds to the VPN service through SSSimpleConnection, reads the caller's status extra and
 * the stored current node, and shows that node and the traffic counters only when the status is
 * connected. MainViewModel fills the list through the nodes callback. onStart sets the bandwidth
 * timeout on the connection to 500, onStop sets it to 0, and onDestroy releases the binding.
 */
package com.lanmetor.androidsimplevpn.app.servers

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.format.Formatter
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.shadowsocks.Core
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.SSSimpleConnection
import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.IpBean
import com.github.shadowsocks.utils.GsonUtil
import com.github.shadowsocks.utils.SimpleSpUtils
import com.lanmetor.androidsimplevpn.app.base.BaseActivity
import com.lanmetor.androidsimplevpn.app.main.MainViewModel
import com.lanmetor.androidsimplevpn.app.util.AppUtils
import com.lanmetor.androidsimplevpn.app.util.UIState
import com.lanmetor.androidsimplevpn.databinding.ActivityIpListBinding

class IpListActivity : BaseActivity<ActivityIpListBinding>(), MainViewModel.IpCallback, SSSimpleConnection.Callback {
    val mViewModel by lazy {
        ViewModelProvider(this).get(MainViewModel::class.java)
    }
    val adapter by lazy {
        IpAdapter()
    }
    private val simpleConnection = SSSimpleConnection(true)
    /**
     * Defaults to connected, but init overwrites it from the status extra and falls back to
     * stopped when the extra is missing.
     */
    private var state = UIState.CONNECTED.value
    override fun findBinding(): ActivityIpListBinding {
        return ActivityIpListBinding.inflate(layoutInflater)
    }

    override fun init(savedInstanceState: Bundle?) {
        simpleConnection.connect(this, this)
        binding?.apply {
            state = intent.getIntExtra("status", UIState.STOPPED.value)
            // The current node is stored as a JSON string, and an empty string means none was
            // saved, so the header views stay hidden.
            val currentLocation = SimpleSpUtils.getString(Core.app, SimpleSpUtils.CURRENT_NODE, "")
            if (!TextUtils.isEmpty(currentLocation)) {
                val currentIpBean = GsonUtil.fromJson(currentLocation, IpBean::class.java)
                if (state == UIState.CONNECTED.value) {
                    iv.setImageResource(AppUtils.getCountryIv(currentIpBean.country_code))
                    name.text = currentIpBean.city
                    valueCl.visibility = View.VISIBLE
                    fl.visibility = View.VISIBLE
                }
            }
            closeFl.setOnClickListener {
                finish()
            }
            simpleRv.layoutManager = LinearLayoutManager(this@IpListActivity)
            simpleRv.adapter = adapter
            adapter.onItemClickListener = object : IpAdapter.OnItemClickListener {
                override fun onClick(bean: IpBean) {
                    Intent().let {
                        // The tapped bean goes back under the same CURRENT_NODE key used for the
                        // stored node, so the caller reads it from the result Intent.
                        it.putExtra(SimpleSpUtils.CURRENT_NODE, bean)
                        setResult(RESULT_OK, it)
                        finish()
                    }
                }
            }
        }
        // Passes this activity as the IpCallback, so the list arrives later through nodes().
        mViewModel.getIpList(this)
    }

    override fun nodes(list: List<IpBean>?) {
        adapter.data = list
        // The whole list is replaced at once, so every row is rebound rather than only changed
        // ones.
        adapter.notifyDataSetChanged()
    }

    override fun stateChanged(state: BaseService.State, profileName: String?, msg: String?) {

    }

    override fun onServiceConnected(service: IShadowsocksService) {

    }

    override fun onServiceDisconnected() {

    }

    override fun trafficUpdated(profileId: Long, stats: TrafficStats) {
        // These placeholder texts stay on screen unless the status from init was connected.
        // stateChanged leaves state as it is, so the check uses the value read at launch.
        var upload = "00.00 /kb"
        var download = "00.00 /kb"
        if (state == UIState.CONNECTED.value) {
            upload = Formatter.formatFileSize(this, stats.txTotal)
            download = Formatter.formatFileSize(this, stats.rxTotal)
        }
        binding?.let {
            it.downloadTv.text = download
            it.uploadTv.text = upload
        }

    }

    /**
     * The old binding is released first, and then a new connect runs with the same callback.
     */
    override fun onBinderDied() {
        simpleConnection.disconnect(this)
        simpleConnection.connect(this, this)
    }

    override fun onStart() {
        super.onStart()
        simpleConnection.setBandwidthTimeout(500)
    }

    override fun onStop() {
        simpleConnection.setBandwidthTimeout(0)
        super.onStop()
    }

    override fun onDestroy() {
        // This pairs with the connect in init, so the binding does not outlive the activity.
        simpleConnection.disconnect(this)
        super.onDestroy()
    }


}
