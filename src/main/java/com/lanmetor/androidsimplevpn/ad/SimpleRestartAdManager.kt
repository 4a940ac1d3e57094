/*
 * Opens ReSplashActivity as an ad screen when the app returns to the foreground after long enough
 * in the background. The process lifecycle observer stamps lastStopTime on ON_STOP and calls
 * smartShowAd on ON_START. The activity callbacks keep mAct on the latest activity, which is then
 * used to launch the screen.
 */
package com.lanmetor.androidsimplevpn.ad

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.admob.SimpleAdUtils
import com.lanmetor.androidsimplevpn.app.splash.ReSplashActivity

/**进入广告
 */

class SimpleRestartAdManager(ctx: Application) : Application.ActivityLifecycleCallbacks {
    //最近需要显示的activity
    private var mAct: Activity? = null

    //进入后台的时间
    private var lastStopTime: Long = 0

    private val waitAdTime: Long = 10 * 1000

    init {
        ctx.registerActivityLifecycleCallbacks(this)
        // ON_START and ON_STOP here are for the whole process, so moving between the app's own
        // activities does not trigger an ad.
        ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleEventObserver { source, event ->
            when (event) {
                Lifecycle.Event.ON_START -> smartShowAd()
                Lifecycle.Event.ON_STOP -> lastStopTime = System.currentTimeMillis()
                else -> {
                }
            }
        })
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        mAct = activity
    }

    override fun onActivityStarted(activity: Activity) {
        mAct = activity
    }

    override fun onActivityResumed(activity: Activity) {
        mAct = activity
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        // Any destroyed activity clears mAct, so smartShowAd does nothing until another activity
        // is created, started or resumed.
        mAct = null
    }

    //智能显示广告
    fun smartShowAd() {
        mAct?.let {
            // Screens are matched by simple class name, so no ad is launched over an ad screen or
            // a splash screen.
            if (it.javaClass.simpleName == "AdActivity") {
                return
            }
            if (it.javaClass.simpleName == "ReSplashActivity") {
                return
            }
            if (it.javaClass.simpleName == "SplashActivity") {
                return
            }
            if (!timeIsUp()) return
            val instance = SimpleAdUtils.INSTANCE
            if (instance != null) {
                // The ad shows only if position center_3 is configured and isLoadAd accepts its
                // displayProbability.
                instance.simpleConfig?.getAdPositionBean("center_3")?.let { bean ->
                    if (instance.simpleConfig?.isLoadAd(bean.displayProbability) == true) {
                        it.startActivity(Intent(it, ReSplashActivity::class.java))
                    }
                }
            }
        }
    }

    //计时器时间到
    fun timeIsUp(): Boolean {
        // Zero means the app has not gone to the background since this manager was created, for
        // example on a cold start.
        if (lastStopTime == 0L) return false
        val backgroundTime = System.currentTimeMillis() - lastStopTime
        val instance = SimpleAdUtils.INSTANCE
        if (instance != null && instance.simpleConfig != null) {
            // openAdIntervalTime is compared with a millisecond difference. With a value of 30000,
            // 20000 ms in the background returns false.
            if (backgroundTime > (instance.simpleConfig?.openAdIntervalTime!!)) {
                return true
            }
        } else {
            // For example, stopping at 1000 and starting again at 12500 gives backgroundTime = 11500.
            // That is over 10000, so the ad can show.
            if (backgroundTime > waitAdTime) {
                return true
            }
        }
        return false
    }
}
