package com.lanmetor.androidsimplevpn.app.main

/**
 * Discards the throwable it is given and has no other effect.
 */
internal object FirebaseIdErrorIgnorer3 : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
