// Stand-in for the VPN core's traffic totals (a device): no traffic flows, so totals stay 0.
package com.github.shadowsocks.aidl

class TrafficStats(val txTotal: Long = 0L, val rxTotal: Long = 0L)
