/*
 * Passes a fetched node list on to the main view model's IpCallback and drops empty results.
 */
package com.lanmetor.androidsimplevpn.app.main

import com.github.shadowsocks.database.IpBean

internal suspend fun notifyNetIpNodes(resultList: List<IpBean>?, ipCallback: MainViewModel.IpCallback) {
    // The callback never receives a null or empty list.
    if (!resultList.isNullOrEmpty()) {
        ipCallback.nodes(resultList)
    }
}
