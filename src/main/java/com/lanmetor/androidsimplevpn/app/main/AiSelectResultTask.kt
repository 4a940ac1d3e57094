/*
 * Holds one IpBean and passes it to the callback's result each time the task is invoked.
 */
package com.lanmetor.androidsimplevpn.app.main

import com.github.shadowsocks.database.IpBean

internal class AiSelectResultTask(private val callback: MainViewModel.AiSelectCallback, private val bean: IpBean) {
    suspend operator fun invoke() {
        callback.result(this@AiSelectResultTask.bean)
    }

}
