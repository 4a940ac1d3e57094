/*
 * Thin logcat helpers that put every message under one shared app tag.
 */
package com.lanmetor.androidsimplevpn.app.main

import android.util.Log

private const val TAG = "SimpleVpn"

fun logD(msg: String) {
    Log.d(TAG, msg)
}

fun String.logError() {
    Log.e(TAG, this)
}
