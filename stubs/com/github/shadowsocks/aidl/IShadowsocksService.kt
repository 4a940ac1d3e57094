// Stand-in for the VPN core's service interface (a device): state is an ordinal of BaseService.State.
package com.github.shadowsocks.aidl

interface IShadowsocksService {
    val state: Int
}
