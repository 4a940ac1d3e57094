/*
 * Reports uncaught coroutine failures as an unsuccessful function_register event through
 * SimpleReportEventUtil.
 */
package com.lanmetor.androidsimplevpn.app.main

import com.lanmetor.androidsimplevpn.app.util.SimpleReportEventUtil
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class RegisterExceptionHandler(
    key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The message is appended to the fixed prefix with no separator; a null message appears as
        // the text null.
        SimpleReportEventUtil.getInstance().function_report_event("function_register", false, "error message" + exception.message)
    }
}
