/*
 * Wraps a collector so null pairs from upstream are skipped and only non-null pairs reach it.
 */
package com.lanmetor.androidsimplevpn.app.main

import kotlinx.coroutines.flow.FlowCollector

class NetIpListFilterCollector<A, B>(
    private val collector: FlowCollector<Pair<A, B>>
) : FlowCollector<Pair<A, B>?> {
    override suspend fun emit(pair: Pair<A, B>?) {
        if (pair != null) {
            collector.emit(pair)
        }
    }
}
