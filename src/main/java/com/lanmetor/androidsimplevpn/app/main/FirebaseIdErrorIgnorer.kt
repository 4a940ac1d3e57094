/*
 * One shared no-op (Throwable) -> Unit instance, reused wherever a failure handler is required.
 */
package com.lanmetor.androidsimplevpn.app.main

/**
 * Discards the throwable it is given and has no other effect. getFirebaseId and
 * FirebaseIdFailureListener pass it as the cancellation handler.
 */
internal object FirebaseIdErrorIgnorer : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
