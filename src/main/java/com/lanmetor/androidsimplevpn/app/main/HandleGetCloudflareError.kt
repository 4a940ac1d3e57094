/*
 * Lets a best-server flow's catch block end quietly: the failure goes to logcat, Crashlytics and
 * the app's event report, and the flow carries on with a null value.
 */
package com.lanmetor.androidsimplevpn.app.main

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lanmetor.androidsimplevpn.app.util.SimpleReportEventUtil
import kotlinx.coroutines.flow.FlowCollector

/**
 * Failures are logged, reported under an event name built from source, then turned into a null
 * emission instead of propagating.
 */
internal suspend fun handleGetCloudflareError(collector: FlowCollector<Pair<String, String>?>, e: Throwable, source: String) {
    e.printStackTrace()
    FirebaseCrashlytics.getInstance().recordException(e)
    // The event name carries the source, e.g. source "cache" gives function_best_servers_cache.
    SimpleReportEventUtil.getInstance().function_report_event("function_best_servers_$source", false, e.message)
    // Collectors downstream receive null rather than an exception.
    collector.emit(null)
}
