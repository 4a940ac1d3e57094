// Stand-in for the VPN core's node record: Gson reads it from the node list JSON under these
// field names, and it travels in Intents as a Serializable.
package com.github.shadowsocks.database

import java.io.Serializable

class IpBean : Serializable {
    var ip: String = ""
    var port: Int = 0
    var method: String? = null
    var password: String? = null
    var city: String = ""
    var country_code: String = ""
    var ping_time: Long = 0
    var isSelect: Boolean = false
}
