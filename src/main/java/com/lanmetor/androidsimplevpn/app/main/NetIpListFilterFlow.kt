package com.lanmetor.androidsimplevpn.app.main

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NetIpListFilterFlow(
    private val flow: Flow<Pair<*, *>?>
) : Flow<Pair<*, *>?> {
    override suspend fun collect(collector: FlowCollector<Pair<*, *>?>) {
        // Null pairs are skipped; non-null ones pass through in order.
        flow.collect { pair ->
            if (pair != null) {
                collector.emit(pair)
            }
        }
    }
}
