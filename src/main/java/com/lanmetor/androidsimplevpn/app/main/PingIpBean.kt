/*
 * Pings a server through SimplePingUtil with a 3000 limit and returns the bean that call yields.
 */
package com.lanmetor.androidsimplevpn.app.main

import com.github.shadowsocks.database.IpBean
import com.lanmetor.androidsimplevpn.app.util.SimplePingUtil

internal suspend fun pingIpBean(bean: IpBean): IpBean {
    return SimplePingUtil.pingTime(bean, 3000)
}
