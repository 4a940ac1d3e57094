/*
 * Turns a flow of nullable pairs into non-null pairs by routing each collect through
 * SplashInitFilterCollector.
 */
package com.lanmetor.androidsimplevpn.app.main

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SplashInitFilterFlow<A, B>(private val upstream: Flow<Pair<A, B>?>) : Flow<Pair<A, B>> {
    override suspend fun collect(collector: FlowCollector<Pair<A, B>>) {
        upstream.collect(SplashInitFilterCollector(collector))
    }

}
