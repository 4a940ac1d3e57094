// Stand-in for the VPN core's preferences helper: one SharedPreferences file and the keys the app uses.
package com.github.shadowsocks.utils

import android.content.Context

class SimpleSpUtils {
    companion object {
        const val CURRENT_NODE = "current_node"
        const val SP_NODE_LIST = "sp_node_list"
        const val INSTALL_SOURCE = "install_source"
        const val FIRST_INSTALL_TIME = "first_install_time"
        const val LAST_UPDATE_APP_TIME = "last_update_app_time"
        const val TIME_CONNECT = "time_connect"
        const val SUBSCRIBE_DIALOG_LAST_SHOW_TIME = "subscribe_dialog_last_show_time"

        private fun sp(context: Context?) = context!!.getSharedPreferences("simple_sp", Context.MODE_PRIVATE)

        // A missing key with a null default reads as "".
        fun getString(context: Context?, key: String, defValue: String?): String =
            sp(context).getString(key, defValue) ?: ""

        fun putString(context: Context?, key: String, value: String?) = sp(context).edit().putString(key, value).apply()

        fun getLong(context: Context?, key: String, defValue: Long): Long = sp(context).getLong(key, defValue)

        fun putLong(context: Context?, key: String, value: Long) = sp(context).edit().putLong(key, value).apply()

        fun getBoolean(context: Context?, key: String, defValue: Boolean): Boolean = sp(context).getBoolean(key, defValue)

        fun putBoolean(context: Context?, key: String, value: Boolean) = sp(context).edit().putBoolean(key, value).apply()
    }
}
