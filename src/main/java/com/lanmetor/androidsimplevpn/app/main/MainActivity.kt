/*
 * Runs the main VPN screen: it binds to the shadowsocks service through simpleConnection and turns
 * service states into the view model's status LiveData, whose observer redraws the switch and
 * animation. A tap goes through switchVpnStatus and toggle to aiConnect, where the view model
 * picks a server, then either reloads a running service or asks for VPN permission through
 * launcherConnect. Service callbacks reach vpnStatusChange, which hands finished connects, stops
 * and errors to toNextPage; that may show an interstitial before it posts the status, starts the
 * session timer and opens a result page. The chosen server is shared as JSON under CURRENT_NODE in
 * SimpleSpUtils, and the reconnect flag carries from aiConnect to toNextPage. Ads, the
 * subscription entry and subscribe dialogs are shown only when BillingUtil reports no
 * subscription.
 */
package com.lanmetor.androidsimplevpn.app.main

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.text.TextUtils
import android.text.format.Formatter
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.github.shadowsocks.Core
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.SSSimpleConnection
import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.IpBean
import com.github.shadowsocks.utils.GsonUtil
import com.github.shadowsocks.utils.SimpleSpUtils
import com.github.shadowsocks.utils.StartService
import com.google.admob.SimpleAdUtils
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.lanmetor.androidsimplevpn.R
import com.lanmetor.androidsimplevpn.SimpleApplication
import com.lanmetor.androidsimplevpn.app.base.BaseActivity
import com.lanmetor.androidsimplevpn.app.result.ResultActivity
import com.lanmetor.androidsimplevpn.app.result.ResultLinkBrokenActivity
import com.lanmetor.androidsimplevpn.app.servers.IpListActivity
import com.lanmetor.androidsimplevpn.app.setting.SettingActivity
import com.lanmetor.androidsimplevpn.app.subscribe.SimpleSubscribeActivity
import com.lanmetor.androidsimplevpn.app.subscribe.SubscribeDialogFragment
import com.lanmetor.androidsimplevpn.app.util.AppUtils
import com.lanmetor.androidsimplevpn.app.util.BillingUtil
import com.lanmetor.androidsimplevpn.app.util.SimpleReportEventUtil
import com.lanmetor.androidsimplevpn.app.util.UIState
import com.lanmetor.androidsimplevpn.app.util.translate.aesDecrypt
import com.lanmetor.androidsimplevpn.databinding.ActivityMainBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.system.exitProcess

/**
 * Also receives the service callbacks (stateChanged, onServiceConnected, trafficUpdated and
 * others) because it passes itself as the callback to simpleConnection.connect.
 */
class MainActivity : BaseActivity<ActivityMainBinding>(), SSSimpleConnection.Callback{

    /**
     * Every UI decision reads mViewModel.status, and every status change is made with postValue,
     * so the observer in init sees them on the main thread.
     */
    private val mViewModel: MainViewModel by lazy { ViewModelProvider(this)[MainViewModel::class.java] }
    private val simpleConnection = SSSimpleConnection(true)

    /**
     * Set only by the local ad's display callback; it ends the retry loop started in init.
     */
    private var isShowAd = false
    /**
     * Holds the rotation from btnAnim so refreshUI can cancel it on the next status change.
     */
    private var rotateAnimator: ValueAnimator? = null
    /**
     * At most one timer runs, because startTimer cancels this job before it launches a new one.
     */
    private var timerJob: Job? = null
    /**
     * True when a connect began while already CONNECTED; toNextPage reads it to choose the
     * reconnect ad name and clears it.
     */
    private var reconnect = false

    /**
     * The callback handles a true result as a refused VPN permission and sends it to the error
     * path.
     */
    private val launcherConnect = registerForActivityResult(StartService()) {
        if (it){
            Toast.makeText(this,R.string.vpn_permission_denied,Toast.LENGTH_SHORT).show()
            toNextPage(UIState.ERROR,"permission denied")
        }
    }

    /**
     * Registered in init and set to null in onDestroy; toErrorResultPage calls it with a safe
     * call, so no page opens once it is null.
     */
    private var startResultLinkBrokenActivity:ActivityResultLauncher<Intent>? = null

    /**
     * The server list page must return its IpBean as a Serializable extra under CURRENT_NODE when
     * it finishes with RESULT_OK; any other result is ignored.
     */
    private val startIpListActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if(result.resultCode == Activity.RESULT_OK) {
            SimpleReportEventUtil.getInstance().report_event("click_ip_list_connect_btn",null)
            // The country check runs before the pick is saved, so in a forbidden country the
            // previous server stays current.
            if (AppUtils.isInForbiddenCountry(this).first){
                toNextPage(UIState.ERROR,"forbidden country")
                return@registerForActivityResult
            }
            val ipBean = result.data!!.getSerializableExtra(SimpleSpUtils.CURRENT_NODE) as IpBean
            refreshIpUi(ipBean)
            aiConnect(ipBean)
        }
    }

    private val appUpdateManager by lazy { AppUpdateManagerFactory.create(this) }

    private val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()) { }

    /**
     * The result of the notification permission request is not used; the request is only made.
     */
    private val requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    override fun findBinding(): ActivityMainBinding = ActivityMainBinding.inflate(layoutInflater)

    /**
     * Order matters: the status is drawn and observed before the service is bound, so the first
     * state from onServiceConnected lands on a live observer.
     */
    @SuppressLint("SetTextI18n")
    override fun init(savedInstanceState: Bundle?) {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (API 33), so the request
        // is skipped on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
        mViewModel.register()
        // The broken-link page answers with either "reconnect" or "pick another server"
        startResultLinkBrokenActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // RESULT_FIRST_USER is 1, so these checks match result codes 13 and 14 from the
            // broken-link page; any other code does nothing.
            if (it.resultCode == Activity.RESULT_FIRST_USER + 12){
                SimpleReportEventUtil.getInstance().report_event("click_reconnect_btn",null)
                // Reconnect reuses the stored node; if none is stored, it falls back to the list,
                // which shows an ad first.
                val currentNode = SimpleSpUtils.getString(Core.app, SimpleSpUtils.CURRENT_NODE,"")
                if (!TextUtils.isEmpty(currentNode)){
                    val ipBean: IpBean = GsonUtil.fromJson(currentNode, IpBean::class.java)
                    aiConnect(ipBean)
                }else{
                    toIpListActivity()
                }
            }else if (it.resultCode == Activity.RESULT_FIRST_USER + 13){
                // Unlike toIpListActivity, this path opens the list with no interstitial.
                val intent = Intent(this,IpListActivity::class.java)
                intent.putExtra("status", mViewModel.status.value?.value ?: UIState.STOPPED.value)
                startIpListActivity.launch(intent)
                SimpleReportEventUtil.getInstance().report_event("click_replace_btn", null)
            }
        }
        // Draws the current status at once, if there is one, so the screen is right before the
        // first LiveData update.
        mViewModel.status.value?.let { refreshUI(it)  }
        simpleConnection.connect(this,this)
        mViewModel.status.observe(this) {
            refreshUI(it)
        }
        // Each subscription event reloads the server list from the network and hides the income
        // area when the event value is true.
        BillingUtil.eventSubscribe.observe(this){
            mViewModel.splashInitListForNet("main")
            binding?.incomeFl?.visibility = if (it) View.INVISIBLE else View.VISIBLE
        }

        binding?.let { binding->
            val currentNode = SimpleSpUtils.getString(Core.app, SimpleSpUtils.CURRENT_NODE,"")
            // With no saved server, the first entry of the decrypted local list becomes current,
            // but the city name and flag are not redrawn here; an empty decrypt result leaves
            // nothing selected.
            if (currentNode.isNullOrEmpty()){
                val nodeList = SimpleSpUtils.getString(application, SimpleSpUtils.SP_NODE_LIST,"")
                val nodes = nodeList.aesDecrypt()
                if (!TextUtils.isEmpty(nodes)){
                    mViewModel.getLocalIpList(nodes, object : MainViewModel.IpCallback{
                        override fun nodes(list: List<IpBean>?) {
                            if (!list.isNullOrEmpty()){
                                SimpleSpUtils.putString(this@MainActivity,SimpleSpUtils.CURRENT_NODE,Gson().toJson(list[0]))
                            }
                        }
                    })
                }
            }else{
                refreshIpUi(GsonUtil.fromJson(currentNode,IpBean::class.java))
            }

            binding.settingfl.setOnClickListener {
                if (canClick()){
                    startActivity(Intent(this, SettingActivity::class.java))
                }
            }

            binding.statusLAV.setOnClickListener {
                switchVpnStatus("click_switch_big_btn")
            }

            binding.switchIv.setOnClickListener {
                switchVpnStatus("click_switch_small_btn")
            }

            binding.settingData.setOnClickListener {
                if (canClick()){
                    toIpListActivity()
                }
            }
        }

        // Zero means never recorded, so the first launch stores the current time and later
        // launches keep it.
        var firstInstallTime = SimpleSpUtils.getLong(this, SimpleSpUtils.FIRST_INSTALL_TIME,0L)
        if (firstInstallTime == 0L){
            firstInstallTime = System.currentTimeMillis()
            SimpleSpUtils.putLong(this, SimpleSpUtils.FIRST_INSTALL_TIME,firstInstallTime)
        }

        // All four checks must pass: no subscription, the openApp24Dialog flag true, more than
        // 86,400,000 ms (one day) since the first launch, and SubscribeDialogFragment.showDialog
        // returning true. Only the dialog's cancel then runs updateApp.
        if (!BillingUtil.isSubscribe()&&SimpleAdUtils.INSTANCE?.simpleConfig?.adConfigBean?.openApp24Dialog == true
            &&System.currentTimeMillis() - firstInstallTime > 24 * 60 * 60 *1000L && SubscribeDialogFragment.showDialog(this)){
            val subscribeDialogFragment = SubscribeDialogFragment()
            subscribeDialogFragment.cancel = {
                updateApp()
            }
            subscribeDialogFragment.showAllowingStateLoss(supportFragmentManager, "SubscribeDialogFragment")
        }else {
            updateApp()
        }
        if(!BillingUtil.isSubscribe()) {
            val simpleAdUtils = SimpleAdUtils.INSTANCE
            // The local ad shows only when "locality_1" has a config entry and isLoadAd approves
            // its displayProbability; otherwise the subscription entry takes its place.
            val localAdPositionBean = simpleAdUtils?.simpleConfig?.getAdPositionBean("locality_1")
            if (simpleAdUtils != null && localAdPositionBean != null && simpleAdUtils.simpleConfig.isLoadAd(localAdPositionBean.displayProbability)) {
                // Keep trying to show the local ad until it has been displayed
                lifecycleScope.launch(Dispatchers.IO) {
                    // The loop runs on IO only for its delays; each attempt switches to Main, and
                    // lifecycleScope cancels the loop when the activity is destroyed.
                    delay(1000)
                    while (true) {
                        if (isShowAd) break
                        withContext(Dispatchers.Main) {
                            showLocalAd()
                        }
                        delay(1000)
                    }
                }
                binding?.subscribeLl?.visibility = View.INVISIBLE
            }else{
                showSubscribeEntry()
            }
        }
    }

    /**
     * lastStatus is taken before the view model is called, so the callback still knows whether
     * this began as a reconnect after the status changes.
     */
    private fun aiConnect(ipBean: IpBean) {
        val lastStatus = mViewModel.status.value
        reconnect = lastStatus == UIState.CONNECTED
        mViewModel.aiSelect(reconnect,ipBean,object : MainViewModel.AiSelectCallback{
            override fun result(ipBean: IpBean?) {
                refreshIpUi(ipBean)
                // A running service is reloaded with the new server, which skips the permission
                // launcher and the country check in connect.
                if (lastStatus == UIState.CONNECTED){
                    Core.reloadService()
                }else{
                    connect()
                }
            }

            override fun error(errorMessage: String) {
                toNextPage(UIState.ERROR,errorMessage)
            }
        })
    }

    /**
     * Writing the JSON here makes this server the one that switchVpnStatus, reconnect and
     * vpnStatusChange read later; a null bean leaves both storage and UI unchanged.
     */
    private fun refreshIpUi(ipBean: IpBean?) {
        ipBean?.let {ip->
            SimpleSpUtils.putString(this, SimpleSpUtils.CURRENT_NODE,Gson().toJson(ip))
            binding?.let {binding->
                binding.name.text = ip.city
                binding.iv3.setImageResource(AppUtils.getCountryIv(ip.country_code))
            }
        }
    }

    /**
     * Taps are ignored while CONNECTING or STOPPING; with no stored server, the tap opens the list
     * instead.
     */
    private fun switchVpnStatus(eventName: String) {
        if (canClick()){
            val currentNode = SimpleSpUtils.getString(Core.app, SimpleSpUtils.CURRENT_NODE,"")
            if (!TextUtils.isEmpty(currentNode)){
                val ipBean: IpBean = GsonUtil.fromJson(currentNode,IpBean::class.java)
                toggle(ipBean,eventName)
            }else{
                toIpListActivity()
            }
        }
    }

    /**
     * Hides the ad view and makes the subscription entry the visible, tappable area.
     */
    private fun showSubscribeEntry() {
        binding?.adV?.visibility = View.INVISIBLE
        binding?.subscribeLl?.visibility = View.VISIBLE
        binding?.subscribeLl?.setOnClickListener {
            startActivity(Intent(this,
                SimpleSubscribeActivity::class.java))
        }
    }

    /**
     * The first call only records the time, so no check runs until more than a day after that.
     * Example: stored at time T, a call at T plus 25 hours passes, stores the new time and then
     * asks Play for update info.
     */
    private fun updateApp() {
        var lastUpdateTime = SimpleSpUtils.getLong(this, SimpleSpUtils.LAST_UPDATE_APP_TIME,0L)
        if (lastUpdateTime == 0L){
            lastUpdateTime = System.currentTimeMillis()
            SimpleSpUtils.putLong(this, SimpleSpUtils.LAST_UPDATE_APP_TIME,lastUpdateTime)
        }
        if (System.currentTimeMillis() - lastUpdateTime > 24 * 60 * 60 *1000L){
            // The time is stored before the request, so a failed or empty answer is not retried
            // for another day.
            SimpleSpUtils.putLong(this, SimpleSpUtils.LAST_UPDATE_APP_TIME,System.currentTimeMillis())
            val appUpdateInfoTask = appUpdateManager.appUpdateInfo
            appUpdateInfoTask.addOnSuccessListener {
                // Only an available update that allows the IMMEDIATE flow is started;
                // flexible-only updates are ignored.
                if (it.updateAvailability()== UpdateAvailability.UPDATE_AVAILABLE
                    && it.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)){
                    appUpdateManager.startUpdateFlowForResult(it, activityResultLauncher, AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build())
                }
            }
        }
    }

    private fun toIpListActivity() {
        val intent = Intent(this,IpListActivity::class.java)
        // The list page gets the status as its value, or STOPPED's value when there is no status
        // yet.
        intent.putExtra("status", mViewModel.status.value?.value ?: UIState.STOPPED.value)
        val simpleAdUtils = SimpleAdUtils.INSTANCE
        if (simpleAdUtils == null || BillingUtil.isSubscribe()){
            startIpListActivity.launch(intent)
        }else{
            // The loading view stays up until the "center_1" ad callback runs, and only then does
            // the list open.
            showLoading()
            simpleAdUtils.getAd("center_1",this){
                dismissLoading()
                startIpListActivity.launch(intent)
            }
        }
    }

    /**
     * A null status counts as clickable, because only the two transitional states are excluded.
     */
    private fun canClick() = mViewModel.status.value != UIState.STOPPING  && mViewModel.status.value != UIState.CONNECTING

    /**
     * Only CONNECTED takes the stop path; IDLE, STOPPED, ERROR and a null status all start a
     * connect with the given server.
     */
    private fun toggle(ipBean: IpBean,reportEventName: String){
        if (mViewModel.status.value == UIState.CONNECTED){
            SimpleReportEventUtil.getInstance().report_event("${reportEventName}_stop",null)
            // postValue is asynchronous. When toNextPage runs next with no ad, STOPPED is posted
            // right away, and LiveData may deliver only the later value.
            mViewModel.status.postValue(UIState.STOPPING)
            toNextPage(UIState.STOPPED)
        }else {
            SimpleReportEventUtil.getInstance().report_event("${reportEventName}_start",null)
            aiConnect(ipBean)
        }
    }

    private fun connect() {
        // The same country rule as the list result, checked again for every fresh connect from
        // aiConnect.
        if (AppUtils.isInForbiddenCountry(this).first){
            toNextPage(UIState.ERROR,"forbidden country")
        }else startConnect()
    }

    private fun showLocalAd() {
        // Showing is skipped while the activity is not resumed; the retry loop and onResume call
        // this again.
        if (resumed){
            binding?.let {binding->
                binding.adV?.show("locality_1"){
                    isShowAd = true
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume either shows the local ad or falls back to the subscription entry, including
        // when SimpleAdUtils is missing.
        if (!BillingUtil.isSubscribe()){
            SimpleAdUtils.INSTANCE?.let {
                val localAdPositionBean = it.simpleConfig.getAdPositionBean("locality_1")
                if (localAdPositionBean != null && it.simpleConfig.isLoadAd(localAdPositionBean.displayProbability)){
                    showLocalAd()
                }else{
                    showSubscribeEntry()
                }
            } ?: showSubscribeEntry()
        }

        // Resumes an IMMEDIATE update that is already in progress, for example after the user
        // leaves the update screen and comes back.
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener {
            if (it.updateAvailability()== UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS){
                appUpdateManager.startUpdateFlowForResult(it, activityResultLauncher, AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build())
            }
        }
    }

    /**
     * conn is true only for the state read in onServiceConnected, which restores a running session
     * quietly; stateChanged leaves it false, so a new connect goes through toNextPage. States
     * other than Connected and Stopped are ignored.
     */
    private fun vpnStatusChange(
        state: BaseService.State,
        msg: String?,
        conn: Boolean = false,
    ) {
        if (state == BaseService.State.Connected) {
            // The success event is reported only when the UI was CONNECTING, so binding to a
            // session that was already running is not counted.
            if (UIState.CONNECTING == mViewModel.status.value){
                SimpleReportEventUtil.getInstance().report_event("VPN_CONNECT_SUCCESS",null)
            }
            val currentNode = SimpleSpUtils.getString(this,SimpleSpUtils.CURRENT_NODE,"")
            if (currentNode.isNotEmpty()){
                val ipBean: IpBean = GsonUtil.fromJson(currentNode,IpBean::class.java)
                SimpleApplication.currentCountryCode = ipBean.country_code
                SimpleApplication.currentIp = ipBean.ip
            }
            SimpleApplication.connectedSuccess = true
            if (conn){
                // Restores the timer from the stored connect time; with no stored value, the
                // default is now, so the clock starts at 00 : 00 : 00.
                val timeConnect = SimpleSpUtils.getLong(this,SimpleSpUtils.TIME_CONNECT,System.currentTimeMillis())
                startTimer(timeConnect)
                mViewModel.status.postValue(UIState.CONNECTED)
            }else toNextPage(UIState.CONNECTED)
        } else if (state == BaseService.State.Stopped) {
            // The shared globals are cleared on every stop, whether or not a page follows.
            SimpleApplication.currentCountryCode = ""
            SimpleApplication.currentIp = ""
            SimpleApplication.connectedSuccess = false
            // A stop with no message is treated as a normal disconnect and opens no page; one that
            // the switch did not start (from the notification) stops the timer and shows STOPPED.
            // Only a non-empty message is reported as an error.
            if (!msg.isNullOrEmpty()) toNextPage(UIState.ERROR,msg)
            else if (mViewModel.status.value == UIState.CONNECTED) {
                timerJob?.cancel()
                binding?.time?.text = "00:00:00"
                mViewModel.status.postValue(UIState.STOPPED)
            }
        }
    }

    /**
     * The ad name depends on state: ERROR gives center_2_fail and logs the message; CONNECTED
     * gives center_2_reconnect_yes when reconnect is set (and clears it), else center_2_success;
     * STOPPED gives center_2_broken; anything else gives center_2_fail.
     */
    private fun toNextPage(state: UIState,failMsg: String? = ""){
        val eventName = if (state == UIState.ERROR){
            val bundle = Bundle()
            bundle.putString("fail_message",failMsg)
            SimpleReportEventUtil.getInstance().report_event("VPN_CONNECT_FAIL", bundle)
            "center_2_fail"
        } else if (state == UIState.CONNECTED){
            if (reconnect){
                reconnect = false
                "center_2_reconnect_yes"
            }else "center_2_success"
        } else if (state == UIState.STOPPED) "center_2_broken" else "center_2_fail"

        // In next, a state other than ERROR, CONNECTED or STOPPED does nothing.
        val simpleAdUtils = SimpleAdUtils.INSTANCE
        // Both paths end here, so TIME_CONNECT and the timer are set with or without an ad.
        val next: () -> Unit = {
            if (state == UIState.ERROR){
                // The error page opens before ERROR is posted, and its result comes back to the
                // launcher registered in init.
                toErrorResultPage()
                mViewModel.status.postValue(state)
            }else if (state == UIState.CONNECTED){
                val time = System.currentTimeMillis()
                // The connect time is stored so that onServiceConnected can restore the elapsed
                // time after the activity is recreated.
                SimpleSpUtils.putLong(this,SimpleSpUtils.TIME_CONNECT,time)
                startTimer(time)
                mViewModel.status.postValue(state)
                ResultActivity.start(this,state)
            } else if(state == UIState.STOPPED){
                ResultActivity.start(this, state)
                // The stopped path resets traffic and time to their placeholders, because
                // trafficUpdated does not rewrite them once the status is no longer CONNECTED.
                timerJob?.cancel()
                binding?.let {binding->
                    binding.downloadTv.text = "00.00 /kb"
                    binding.uploadTv.text = "00.00 /kb"
                    binding.time.text = "00:00:00"
                }
                mViewModel.status.postValue(state)
            }
        }
        if (simpleAdUtils == null || BillingUtil.isSubscribe()){
            next()
        }else{
            // Asks for the "locality_0" local ad to be cached before the interstitial for this
            // event is requested; next is handed to getAd as its callback.
            simpleAdUtils.cacheLocalAds("locality_0")
            simpleAdUtils.getAd(eventName,this, next)
        }
    }

    private fun toErrorResultPage() {
        // Errors from launching are caught and logged to Crashlytics instead of crashing the
        // screen.
        try {
            val intent = Intent(this,ResultLinkBrokenActivity::class.java)
            startResultLinkBrokenActivity?.launch(intent)
        }catch (e:Exception){
            FirebaseCrashlytics.getInstance().log(e.message.toString())
        }
    }

    /**
     * Every call first stops the rotation, resets its angle and clears the Lottie view, so the
     * previous state's animation never remains. IDLE, STOPPED and ERROR all show the same still
     * images.
     */
    private fun refreshUI(state: UIState) {
        binding?.let {
            rotateAnimator?.cancel()
            it.switchIv.rotation = 0f
            it.statusLAV.setImageDrawable(null)
            it.statusLAV.pauseAnimation()
            when (state) {
                UIState.IDLE -> {
                    it.switchIv.setImageResource(R.drawable.i_gb)
                    it.statusLAV.removeAllAnimatorListeners()
                    it.statusLAV.setImageResource(R.drawable.b_mr)
                }
                UIState.CONNECTING -> {
                    // CONNECTING and STOPPING share one setup: the switch spins and the Lottie
                    // file loops frames 0 to 45 at half speed.
                    it.switchIv.setImageResource(R.drawable.i_sx)
                    btnAnim(it.switchIv)
                    it.statusLAV.removeAllAnimatorListeners()
                    it.statusLAV.setAnimation("ljdk9.15.json")
                    it.statusLAV.setImageAssetsFolder("images")
                    it.statusLAV.repeatCount = ValueAnimator.INFINITE
                    it.statusLAV.setMinAndMaxFrame(0,45)
                    it.statusLAV.speed = 0.5f
                    it.statusLAV.playAnimation()
                }
                // CONNECTED loops frames 45 to 70 of a different file, and does not spin the
                // switch.
                UIState.CONNECTED -> {
                    it.switchIv.setImageResource(R.drawable.i_zt)
                    it.statusLAV.removeAllAnimatorListeners()
                    it.statusLAV.setAnimation("ljcg9.14.json")
                    it.statusLAV.setImageAssetsFolder("images")
                    it.statusLAV.repeatCount = ValueAnimator.INFINITE
                    it.statusLAV.setMinAndMaxFrame(45,70)
                    it.statusLAV.playAnimation()
                }
                UIState.STOPPING -> {
                    it.switchIv.setImageResource(R.drawable.i_sx)
                    btnAnim(it.switchIv)
                    it.statusLAV.removeAllAnimatorListeners()
                    it.statusLAV.setAnimation("ljdk9.15.json")
                    it.statusLAV.setImageAssetsFolder("images")
                    it.statusLAV.repeatCount = ValueAnimator.INFINITE
                    it.statusLAV.setMinAndMaxFrame(0,45)
                    it.statusLAV.speed = 0.5f
                    it.statusLAV.playAnimation()
                }
                UIState.STOPPED -> {
                    it.switchIv.setImageResource(R.drawable.i_gb)
                    it.statusLAV.removeAllAnimatorListeners()
                    it.statusLAV.setImageResource(R.drawable.b_mr)
                }
                UIState.ERROR ->{
                    it.switchIv.setImageResource(R.drawable.i_gb)
                    it.statusLAV.removeAllAnimatorListeners()
                    it.statusLAV.setImageResource(R.drawable.b_mr)
                }
            }
        }
    }

    /**
     * One turn from 0 to 359 degrees takes 800 ms at a constant rate and repeats until refreshUI
     * cancels it.
     */
    private fun btnAnim(view: View) {
        rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 359f)
        rotateAnimator?.repeatCount = ValueAnimator.INFINITE
        rotateAnimator?.duration = 800
        rotateAnimator?.interpolator = LinearInterpolator()
        rotateAnimator?.start()
    }

    /**
     * Passes null to the StartService contract; its result arrives in launcherConnect's callback.
     */
    private fun startConnect() {
        launcherConnect.launch(null)
    }

    override fun stateChanged(state: BaseService.State, profileName: String?, msg: String?) {
        vpnStatusChange(state, msg)
    }

    /**
     * The service reports its state as an int, used as an index into BaseService.State.values(),
     * so both sides must keep the same order.
     */
    override fun onServiceConnected(service: IShadowsocksService) {
        try {
            vpnStatusChange(BaseService.State.values()[service.state],null, true)
        } catch (e: RemoteException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            // A failed remote call, like a lost binding in onServiceDisconnected, resets the UI to
            // IDLE.
            mViewModel.status.postValue(UIState.IDLE)
        }
    }

    override fun onServiceDisconnected() {
        mViewModel.status.postValue(UIState.IDLE)
    }

    /**
     * The totals txTotal and rxTotal are shown, not rates; outside CONNECTED, both fields show the
     * placeholder.
     */
    override fun trafficUpdated(profileId: Long, stats: TrafficStats) {
        var sendData = "00.00 /kb"
        var receiveData = "00.00 /kb"
        if (mViewModel.status.value == UIState.CONNECTED){
            sendData = Formatter.formatFileSize(this,stats.txTotal)
            receiveData = Formatter.formatFileSize(this,stats.rxTotal)
        }
        binding?.let {
            it.downloadTv.text = receiveData
            it.uploadTv.text = sendData
        }
    }

    /**
     * The binding is dropped and made again, so the callbacks resume once the service comes back.
     */
    override fun onBinderDied() {
        simpleConnection.disconnect(this)
        simpleConnection.connect(this,this)
    }

    override fun onStart() {
        super.onStart()
        // The bandwidth timeout is 500 while the activity is started and 0 after onStop.
        simpleConnection.setBandwidthTimeout(500)
    }

    override fun onStop() {
        simpleConnection.setBandwidthTimeout(0)
        super.onStop()
    }

    /**
     * The time is drawn at once and then about every second on Main; time is the connect moment in
     * epoch milliseconds.
     */
    private fun startTimer(time: Long) {
        updateTime(time)
        timerJob?.cancel()
        timerJob = lifecycleScope.launch(Dispatchers.IO) {
            delay(1000)
            while (true) {
                withContext(Dispatchers.Main){
                    updateTime(time)
                }
                delay(1000)
            }
        }
    }

    /**
     * Example: elapsed 3,725,000 ms gives 3725 % 60 = 5 seconds, 62 % 60 = 2 minutes and 1 hour,
     * shown as "01 : 02 : 05". Hours do not wrap.
     */
    private fun updateTime(time: Long) {
        val elapsed = System.currentTimeMillis() - time
        val seconds = elapsed / 1000 % 60
        val minutes = elapsed / (1000 * 60) % 60
        val hours = elapsed / (1000 * 60 * 60)
        binding?.time?.text =  String.format("%02d : %02d : %02d",hours , minutes, seconds)
    }

    override fun onBackPressed() {
        // The exit dialog follows the same gates as the one-day dialog, using the exitAppDialog
        // flag; its cancel ends the process instead of going back.
        if (!BillingUtil.isSubscribe()&&SimpleAdUtils.INSTANCE?.simpleConfig?.adConfigBean?.exitAppDialog == true && SubscribeDialogFragment.showDialog(this)){
            val subscribeDialogFragment = SubscribeDialogFragment()
            subscribeDialogFragment.cancel = {
                exitApp()
            }
            subscribeDialogFragment.showAllowingStateLoss(supportFragmentManager, "SubscribeDialogFragment")
        }else{
            super.onBackPressed()
        }
    }

    private fun exitApp(){
        // The task is removed from recents before exitProcess(0) ends the process.
        finishAndRemoveTask()
        exitProcess(0)
    }

    override fun onDestroy() {
        // Releases the native ad, drops the launcher so no result page opens late, stops the
        // spinner and unbinds before the base class tears down.
        binding?.adV?.destroyNativeAd()
        startResultLinkBrokenActivity = null
        rotateAnimator?.cancel()
        simpleConnection.disconnect(this)
        super.onDestroy()
    }

}
