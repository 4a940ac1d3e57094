/*
 * Builds a dialog from dialog_loading_ad that back presses and outside touches can't close, and
 * shows or dismisses it only while its context is an Activity that isn't destroyed.
 */
package com.lanmetor.androidsimplevpn.app.main

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.lanmetor.androidsimplevpn.R

class LoadingAdDialog(@JvmField val context: Context) : Dialog(context, R.style.style_dialog) {
    init {
        setContentView(R.layout.dialog_loading_ad)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * With a non-Activity context, show does nothing.
     */
    override fun show() {
        if (context is Activity) {
            if (!context.isDestroyed) {
                super.show()
            }
        }
    }

    override fun dismiss() {
        // Any exception from dismissing is printed rather than thrown.
        try {
            if (context is Activity) {
                if (!context.isDestroyed) {
                    super.dismiss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
