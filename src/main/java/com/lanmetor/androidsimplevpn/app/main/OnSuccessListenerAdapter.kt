/*
 * Wraps a Kotlin lambda as a Play services OnSuccessListener, forwarding each result unchanged.
 */
package com.lanmetor.androidsimplevpn.app.main

import com.google.android.gms.tasks.OnSuccessListener

class OnSuccessListenerAdapter<TResult : Any?>(val function: (TResult?) -> Unit) :
    OnSuccessListener<TResult?> {
    override fun onSuccess(t: TResult?) {
        function(t)
    }

}
