/*
 * Carries one fastest IpBean and IpBeans grouped by string key, both nullable.
 */
package com.lanmetor.androidsimplevpn.app.bean

import com.github.shadowsocks.database.IpBean

class DataBean {
    var fastest_server: IpBean? = null
    var country_servers: Map<String, List<IpBean>>? = null
}
