/*
 * Offers a subscription in a dialog, limited to once per 24 hours by a saved timestamp. Callers
 * check showDialog first, and creating the view stores the current time, which restarts the
 * window. The sure button opens SimpleSubscribeActivity, the cancel button runs the optional
 * cancel callback, and both dismiss the dialog. showAllowingStateLoss adds the dialog with a
 * commit that tolerates state loss.
 */
package com.lanmetor.androidsimplevpn.app.subscribe

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.github.shadowsocks.utils.SimpleSpUtils
import com.lanmetor.androidsimplevpn.databinding.DialogSubscribeBinding

class SubscribeDialogFragment : DialogFragment() {
    companion object {

        fun showDialog(context: Context): Boolean {
            val current = System.currentTimeMillis()
            val lastTime = SimpleSpUtils.getLong(context,
                SimpleSpUtils.SUBSCRIBE_DIALOG_LAST_SHOW_TIME,0)
            // 86,400,000 ms is one day: a dialog last shown 25 hours ago gives 90,000,000 ms and
            // returns true, and a stored 0 means it was never shown.
            return lastTime == 0L || current - lastTime > (60 * 60 * 1000 * 24)
        }
    }

    private var viewBinding: DialogSubscribeBinding? = null

    /**
     * Run only by the cancel button, so other dismissals don't call it.
     */
    var cancel: (()->Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val dialog = dialog
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        viewBinding = DialogSubscribeBinding.inflate(inflater, container, false)
        viewBinding?.apply {
            cancel.setOnClickListener {
                this@SubscribeDialogFragment.cancel?.invoke()
                dismiss()
            }
            sure.setOnClickListener {
                activity?.apply {
                    this@SubscribeDialogFragment.startActivity(Intent(this, SimpleSubscribeActivity::class.java))
                }
                dismiss()
            }
        }
        SimpleSpUtils.putLong(context,SimpleSpUtils.SUBSCRIBE_DIALOG_LAST_SHOW_TIME,System.currentTimeMillis())
        return viewBinding!!.root
    }

    fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        try {
            // Marks the fragment as not dismissed and shown by itself, using reflection on
            // DialogFragment's private fields; if a field is missing, the trace is printed and the
            // add still goes ahead.
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed.set(this, false)

        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        try {
            val shown = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shown.isAccessible = true
            shown.set(this, true)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // commitAllowingStateLoss lets the add go through after the host has saved its state,
        // where a plain commit would throw.
        ft.commitAllowingStateLoss()
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }
}
