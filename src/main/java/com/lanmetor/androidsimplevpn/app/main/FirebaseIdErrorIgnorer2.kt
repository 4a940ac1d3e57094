package com.lanmetor.androidsimplevpn.app.main

/**
 * Discards the throwable; FirebaseIdFailureListener passes it as the cancellation handler.
 */
internal object FirebaseIdErrorIgnorer2 : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
