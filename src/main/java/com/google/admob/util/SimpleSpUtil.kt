/*
 * Keeps per-day counts of ad clicks and ad shows in a private SharedPreferences file and checks
 * them against a limit that the caller passes in. The update methods add one to a counter. The
 * limit checks reset that counter, and restamp the start of its window, once more than 24 hours
 * have passed since the window began.
 */
package com.google.admob.util

import android.content.Context
import android.content.SharedPreferences

class SimpleSpUtil(private val ctx: Context) {
    private val SP_NAME = "simple_admob_util"
    private val CLICK_COUNT = "count_click"
    private val LAST_CLICK_TIME = "last_click_name"
    private val SHOW_COUNT = "count_show"
    private val LAST_SHOW_TIME = "last_show_time"


    /**
     * A fresh lookup on each call, and every other method reads and writes through it.
     */
    fun getSharedPreferences(): SharedPreferences = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    fun updateLocalAdClick() {
        val count = getSharedPreferences().getInt(CLICK_COUNT, 0)
        getSharedPreferences().edit().putInt(CLICK_COUNT, count + 1).apply()
    }

    fun updateLocalAdShow() {
        val count = getSharedPreferences().getInt(SHOW_COUNT, 0)
        getSharedPreferences().edit().putInt(SHOW_COUNT, count + 1).apply()
    }


    /**
     * A limit of zero or below turns the check off. Because the stored timestamp defaults to 0,
     * the first call always resets. For example, with limit 3, three clicks counted inside the
     * window return true.
     */
    fun isClickLimit(limit: Int): Boolean {
        if (limit <= 0) return false
        val sp = getSharedPreferences()
        var lastClickTime = sp.getLong(LAST_CLICK_TIME, 0)
        var clickCount = sp.getInt(CLICK_COUNT, 0)
        val current = System.currentTimeMillis()
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, measured from the last reset rather than from the
        // last click.
        if (current - lastClickTime > 24 * 60 * 60 * 1000) {
            sp.edit().putLong(LAST_CLICK_TIME, current).apply()
            sp.edit().putInt(CLICK_COUNT, 0).apply()
            clickCount = 0
        }
        if (clickCount >= limit) {
            return true
        }
        return false
    }


    fun isShowLimit(limit: Int): Boolean {
        if (limit <= 0) return false
        val sp = getSharedPreferences()
        var lastShowTime = sp.getLong(LAST_SHOW_TIME, 0)
        var showCount = sp.getInt(SHOW_COUNT, 0)
        val current = System.currentTimeMillis()
        // Same window rule as isClickLimit, applied to the show counter and its own timestamp.
        if (current - lastShowTime > 24 * 60 * 60 * 1000) {
            sp.edit().putLong(LAST_SHOW_TIME, current).apply()
            sp.edit().putInt(SHOW_COUNT, 0).apply()
            showCount = 0
        }
        if (showCount >= limit) {
            return true
        }
        return false
    }

}
