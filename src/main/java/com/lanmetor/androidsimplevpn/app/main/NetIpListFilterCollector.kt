package com.lanmetor.androidsimplevpn.app.main

import kotlinx.coroutines.flow.FlowCollector

class NetIpListFilterCollector(
    private val collector: FlowCollector<Pair<*, *>?>
) : FlowCollector<Pair<*, *>?> {
    /**
     * Null pairs are dropped, so the wrapped collector only sees non-null values.
     */
    override suspend fun emit(pair: Pair<*, *>?) {
        if (pair != null) {
            collector.emit(pair)
        }
    }
}
