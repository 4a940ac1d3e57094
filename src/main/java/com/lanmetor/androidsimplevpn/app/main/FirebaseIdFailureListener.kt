/*
 * Resumes a waiting coroutine with an empty string when a Play services task fails, so the
 * exception is dropped rather than thrown.
 */
package com.lanmetor.androidsimplevpn.app.main

import com.google.android.gms.tasks.OnFailureListener
import kotlinx.coroutines.CancellableContinuation

class FirebaseIdFailureListener(
    private val continuation: CancellableContinuation<String>
) : OnFailureListener {
    override fun onFailure(it: Exception) {
        continuation.resume("", FirebaseIdErrorIgnorer)
    }
}
