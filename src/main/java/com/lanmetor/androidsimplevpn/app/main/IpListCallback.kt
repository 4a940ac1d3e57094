/*
 * Passes received nodes to the wrapped callback, then has the model fetch the network IP list into
 * that same callback.
 */
package com.lanmetor.androidsimplevpn.app.main

import com.github.shadowsocks.database.IpBean

class IpListCallback(
    private val ipCallBack: MainViewModel.IpCallback,
    private val model: MainViewModel,
) : MainViewModel.IpCallback {
    override fun nodes(list: List<IpBean>?) {
        ipCallBack.nodes(list)
        model.getNetIpList(ipCallBack)
    }
}
