/*
 * Base activity that inflates a ViewBinding supplied by the subclass, sets up the status bar,
 * tracks whether it is resumed and manages one shared loading dialog.
 */
package com.lanmetor.androidsimplevpn.app.base

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import com.lanmetor.androidsimplevpn.app.main.LoadingAdDialog

abstract class BaseActivity<VM : ViewBinding> : FragmentActivity() {
    var binding: VM? = null
        private set

    private var dialog: LoadingAdDialog? = null
    var resumed = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        // The binding is assigned and set as content before init runs, so subclasses can use
        // binding inside init.
        findBinding().also {
            binding = it
            setContentView(it.root)
        }
        init(savedInstanceState)
    }

    fun setStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
    }

    fun showLoading() {
        // The dialog is created once and reused, and showing is skipped when it is already
        // visible.
        if (dialog == null)
            dialog = LoadingAdDialog(this)
        if (!dialog!!.isShowing)
            dialog!!.show()
    }

    fun dismissLoading() {
        // Does nothing if showLoading was never called or the dialog is already hidden.
        if (dialog != null && dialog!!.isShowing)
            dialog!!.dismiss()
    }

    protected abstract fun findBinding(): VM
    protected abstract fun init(savedInstanceState: Bundle?)
    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }
}
