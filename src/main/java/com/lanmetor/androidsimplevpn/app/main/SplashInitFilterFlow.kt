package com.lanmetor.androidsimplevpn.app.main

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the non-null Pair values from upstream.
 */
class SplashInitFilterFlow(private val upstream: Flow<Any?>) : Flow<Any> {
    override suspend fun collect(collector: FlowCollector<Any>) {
        upstream.collect(SplashInitFilterCollector(collector))
    }

}
