package com.lanmetor.androidsimplevpn.app.bean

/**
 * The decrypted node list answer: {"data": {...}}.
 */
data class SRB(val data: DataBean?)
