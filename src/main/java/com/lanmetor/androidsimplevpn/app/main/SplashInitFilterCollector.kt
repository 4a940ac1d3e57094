/*
 * Forwards each non-null pair to the downstream collector, so SplashInitFilterFlow's output never
 * carries null.
 */
package com.lanmetor.androidsimplevpn.app.main

import kotlinx.coroutines.flow.FlowCollector

class SplashInitFilterCollector<A, B>(private val downstream: FlowCollector<Pair<A, B>>) : FlowCollector<Pair<A, B>?> {
    override suspend fun emit(value: Pair<A, B>?) {
        // Null values are dropped.
        val pair = value ?: return

        downstream.emit(pair)
    }
}
