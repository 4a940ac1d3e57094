/*
 * Keeps process-wide test state in one object: the lazily started backend, whose URL goes into a
 * system property, the started-activity log with its read cursor, and helpers that drive the main
 * looper until a condition holds. reset brings billing, analytics, the activity log and the ad
 * config back to a known start, so each flow calls it first; the backend stays up until a test
 * stops it.
 */
package com.lanmetor.androidsimplevpn

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.startup.InitializationProvider
import com.github.shadowsocks.utils.SimpleSpUtils
import com.google.admob.SimpleAdUtils
import com.google.admob.model.AdsConfigBean
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanmetor.androidsimplevpn.ad.defaultConfigBean
import com.lanmetor.androidsimplevpn.app.main.MainActivity
import com.lanmetor.androidsimplevpn.app.main.MainViewModel
import com.lanmetor.androidsimplevpn.app.util.BillingUtil
import com.lanmetor.androidsimplevpn.stub.StubBackend
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shared by the tests: one stub backend for the whole run, the app pointed at it, the state they reset and read. */
object TestSupport {
    val backend: StubBackend by lazy {
        // Started and the property set only on first access, so every later use shares the same
        // server and URL.
        StubBackend().start().also { System.setProperty("simplevpn.backend", it.baseUrl) }
    }

    val app get() = RuntimeEnvironment.getApplication() as SimpleApplication

    /** What the app's start-up needs under Robolectric: the backend and androidx.startup's provider. */
    fun start() {
        backend
        // Creates androidx.startup's InitializationProvider under the app's startup authority so
        // its initializers run.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.lanmetor.androidsimplevpn.androidx-startup")
    }

    /** Started, start-up's posted work done, then not subscribed, no events or started activities, the given ad config. */
    fun reset(config: AdsConfigBean = defaultConfigBean) {
        start()
        // Runs what start-up posted before the state below is overwritten, so late start-up work
        // cannot undo the reset.
        shadowOf(Looper.getMainLooper()).idle()
        notSubscribed()
        FirebaseAnalytics.events.clear()
        // started() first drains Robolectric's queue of started activities into the log, so the
        // clear below also forgets those still queued.
        started()
        startedLog.clear()
        // seen indexes startedLog, so it goes back to 0 whenever the log is cleared.
        seen = 0
        adConfig(config)
    }

    /** reset() for the screen flows: "not subscribed" already said to observers, the backend's node list stored. */
    fun resetWithNodes(config: AdsConfigBean = dialogs()) {
        reset(config)
        // notSubscribed left a fresh LiveData with no value; setting false gives observers a value
        // to receive.
        BillingUtil.eventSubscribe.value = false
        // Stores the backend's own encrypted list, so screens read nodes without a fetch.
        SimpleSpUtils.putString(app, SimpleSpUtils.SP_NODE_LIST, backend.encryptedList())
    }

    fun notSubscribed() {
        BillingUtil.isSubscribe = false
        // A fresh LiveData drops the value and the observers of earlier tests.
        BillingUtil.eventSubscribe = MutableLiveData()
    }

    /**
     * Needs SimpleAdUtils.INSTANCE, made by the app's start-up; !! throws if it is not set.
     */
    fun adConfig(bean: AdsConfigBean) = SimpleAdUtils.INSTANCE!!.simpleConfig.refreshAdConfigBean(bean)

    /** The default ad config with the subscribe dialog switched on or off: 24 h after install, on exit, after a connect. */
    fun dialogs(on24h: Boolean = false, onExit: Boolean = false, onConnect: Boolean = false) =
        defaultConfigBean.copy(openApp24Dialog = on24h, exitAppDialog = onExit, connectSuccessDialog = onConnect)

    fun openMain() = Robolectric.buildActivity(MainActivity::class.java).setup().also { shadowOf(Looper.getMainLooper()).idle() }

    fun status(main: MainActivity) = ViewModelProvider(main)[MainViewModel::class.java].status.value

    /** Runs the main looper, its clock moved on clockStepMs a round, until cond holds or timeoutMs passes; returns cond's last value. */
    fun idleUntil(timeoutMs: Long = 5000, clockStepMs: Long = 0, cond: () -> Boolean): Boolean {
        // The timeout is wall time, not the looper's clock. With clockStepMs 0 a round runs only
        // the tasks already due; with a step it also moves the looper's clock on so delayed tasks
        // come due, e.g. waitFor moves it 100 ms a round for up to 30 s. The 10 ms sleep lets
        // background threads move on between rounds.
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond() && System.currentTimeMillis() < end) {
            if (clockStepMs > 0) looper.idleFor(Duration.ofMillis(clockStepMs)) else looper.idle()
            Thread.sleep(10)
        }
        // cond is checked once more so a condition met during the last round is still reported.
        return cond()
    }

    /** idleUntil for the screen flows, whose ad code waits with delay on Main. */
    fun waitFor(timeoutMs: Long = 30_000, cond: () -> Boolean) = idleUntil(timeoutMs, 100, cond)

    private val startedLog = mutableListOf<Intent>()
    private var seen = 0 // how far nextStarted has read startedLog

    /** Activities started since reset(), in order. */
    fun started(): List<Intent> = startedLog.apply {
        // generateSequence stops at the first null, when the shadow's queue is empty; each intent
        // leaves the queue once, so this log is the only lasting record.
        addAll(generateSequence { shadowOf(app).nextStartedActivity })
    }

    fun startedAny(cls: Class<*>) = started().any { it.component?.className == cls.name }

    /** The next started activity that matches, skipping others (e.g. the notification permission request). */
    fun nextStarted(timeoutMs: Long = 30_000, match: (Intent) -> Boolean): Intent? {
        var found: Intent? = null
        waitFor(timeoutMs) {
            val log = started()
            // Reads only entries past seen and moves seen past each one checked, so a match is
            // returned once and skipped entries are not looked at again by later calls.
            while (found == null && seen < log.size) log[seen++].let { if (match(it)) found = it }
            found != null
        }
        return found
    }

    fun nextStarted(cls: Class<*>, timeoutMs: Long = 30_000) = nextStarted(timeoutMs) { it.component?.className == cls.name }

    /** The parameters of the analytics events logged under name (under any name when null). */
    fun events(name: String? = null) = synchronized(FirebaseAnalytics.events) {
        FirebaseAnalytics.events.filter { name == null || it.first == name }.map { it.second }
    }

    /**
     * Ad events carry the position under AD_UNIT; events with null parameters never match.
     */
    fun adEvent(name: String, position: String) = events(name).any { it?.getString("AD_UNIT") == position }
}
