package com.lanmetor.androidsimplevpn.app.main

import kotlinx.coroutines.flow.FlowCollector

class SplashInitFilterCollector(private val downstream: FlowCollector<Any>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Null values are dropped, and a non-Pair value throws ClassCastException.
        val pair = (value as Pair<*, *>?) ?: return

        downstream.emit(pair)
    }
}
