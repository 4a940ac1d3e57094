/*
 * A rating dialog whose views come from DialogScoreGooglePlayBinding; the binding is held from
 * onCreateView until onDestroyView clears it. The sure button leads to the store listing for this
 * app's own package, and showAllowingStateLoss lets callers show the dialog where a plain show()
 * would throw because the state is already saved.
 */
package com.lanmetor.androidsimplevpn.app.setting

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lanmetor.androidsimplevpn.databinding.DialogScoreGooglePlayBinding

/**
 * The rate dialog: sure opens the app's store page, cancel and close just dismiss.
 */
class ToPlayScoreDialogFragment : DialogFragment() {
    private var viewBinding: DialogScoreGooglePlayBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // requestWindowFeature has to come before the dialog's content is set, which happens after
        // onCreateView returns; the transparent window lets the layout's own background give the
        // dialog its shape.
        dialog?.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        viewBinding = DialogScoreGooglePlayBinding.inflate(inflater, container, false)
        viewBinding?.apply {
            close.setOnClickListener { dismiss() }
            cancel.setOnClickListener { dismiss() }
            sure.setOnClickListener {
                openStore()
                dismiss()
            }
        }
        return viewBinding!!.root
    }

    // The store app if there is one, else the store's web page.
    private fun openStore() {
        val pkg = requireContext().packageName
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg")))
        }
    }

    // Adds the dialog even after the activity's state is saved.
    fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but the added dialog
        // can be lost if that saved state is restored.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    override fun onDestroyView() {
        // Cleared so the fragment holds no views once they are destroyed, while the fragment
        // itself may live on.
        viewBinding = null
        super.onDestroyView()
    }
}
