/*
 * Turns a flow of nullable pairs into a flow of non-null pairs by collecting upstream through
 * NetIpListFilterCollector.
 */
package com.lanmetor.androidsimplevpn.app.main

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NetIpListFilterFlow<A, B>(
    private val flow: Flow<Pair<A, B>?>
) : Flow<Pair<A, B>> {
    override suspend fun collect(collector: FlowCollector<Pair<A, B>>) {
        flow.collect(NetIpListFilterCollector(collector))
    }
}
