/*
 * Gathers per-country server lists into one shared mutable list, keeping only half the US entries
 * for users without a subscription.
 */
package com.lanmetor.androidsimplevpn.app.main

import com.github.shadowsocks.database.IpBean
import com.lanmetor.androidsimplevpn.app.util.BillingUtil

internal class IpListForJsonCollector(
    private val ipList: MutableList<IpBean>,
) : (String, List<IpBean>) -> Unit {
    override fun invoke(code: String, list: List<IpBean>) {
        if ("US" == code && !BillingUtil.isSubscribe) {
            if (list.size > 1) {
                // Integer division keeps the leading half: 5 entries add indices 0 and 1 only; a
                // single entry is kept whole below.
                for (i in 0 until (list.size / 2)) {
                    ipList.add(list[i])
                }
            } else {
                ipList.addAll(list)
            }
        } else {
            ipList.addAll(list)
        }
    }
}
