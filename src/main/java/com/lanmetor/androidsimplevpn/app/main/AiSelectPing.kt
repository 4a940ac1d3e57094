/*
 * Picks a node after the user clicks one. With noPing, the clicked IpBean is passed on unchanged.
 * Otherwise that node is pinged, and if its ping time is not positive, every stored node with the
 * same country code is pinged at once and the first to finish is used. Each branch reports one
 * event, then switches to Dispatchers.Main before calling either AiSelectResultTask or
 * callback.error, so callback code always runs on the main thread.
 */
package com.lanmetor.androidsimplevpn.app.main

import com.github.shadowsocks.database.IpBean
import com.github.shadowsocks.utils.SimpleSpUtils
import com.lanmetor.androidsimplevpn.app.util.SimplePingUtil
import com.lanmetor.androidsimplevpn.app.util.SimpleReportEventUtil
import com.lanmetor.androidsimplevpn.app.util.translate.aesDecrypt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The receiver scope is the parent of the async pings started below, so cancelling that scope also
 * cancels them.
 */
suspend fun CoroutineScope.aiSelectPing(
   model:MainViewModel,
    noPing:Boolean,
    clickIpBean: IpBean,
    callback: MainViewModel.AiSelectCallback
){
   if(noPing){
       SimpleReportEventUtil.getInstance().report_event(
           "PING_REPLACE_NO_PING",null)
       withContext(Dispatchers.Main){
           AiSelectResultTask(callback, clickIpBean)()
       }
   }else{
       SimplePingUtil.pingTime(clickIpBean)
       // pingTime is called for its effect on clickIpBean.ping_time, which is read right here; a
       // value of 0 or below, for example 0, counts as failure and leads to the same-country
       // fallback.
       if(clickIpBean.ping_time.toLong()>0){
           SimpleReportEventUtil.getInstance().report_event(
               "PING_CLICK_SUCCESS",null)
           withContext(Dispatchers.Main){
               AiSelectResultTask(callback, clickIpBean)()
           }
       }else{
           SimpleReportEventUtil.getInstance().report_event(
               "PING_CLICK_ERROR",null)
           //用户点击的ping已经失败了，对同一国家的节点并发进行ping
           //2：获取列表里的数据
           val nodeList = SimpleSpUtils.getString(
               model.getApplication(),
               SimpleSpUtils.SP_NODE_LIST, "")
           // The node list is stored encrypted and must be decrypted before getIpListForJson can
           // parse it.
           val json = nodeList.aesDecrypt()
           val ipList = model.getIpListForJson(json)
           // ipList may be null; the safe call leaves nowCountryCodeList null, so the check below
           // treats a missing list and a country with no matches the same way.
           val nowCountryCodeList = ipList
               ?.filter { it.country_code == clickIpBean.country_code }

           //这个国家下面因为过滤后没有数据了 之间返回数据错误
           if(nowCountryCodeList.isNullOrEmpty()){
               SimpleReportEventUtil.getInstance().report_event(
                   "PING_AUTO_NO_IP_LIST",null)
               withContext(Dispatchers.Main){
                   callback.error("ping_no_list")
               }
           }else{

               // All pings start at once, one async per node, and each deferred yields that node's
               // IpBean.
               val results = nowCountryCodeList.map { item ->
                   async { SimplePingUtil.pingTimeAndDelay(item) }
               }
               //挑选第一个result测试成功的结果
               val result :IpBean?
               // If no deferred completes within 5000 ms, result becomes null and the
               // "ping_list_fail" error path runs. A probe refused at once can still finish its
               // 5 s delay first, so a winner with ping_time 0 takes the same path.
               result = withTimeoutOrNull(5000L) {
                   fun List<Deferred<IpBean>>.cancelAll() {
                       forEach { it.cancel() }
                   }
                   select<IpBean?> {
                       results.forEach {
                           it.onAwait { res ->
                               results.cancelAll()
                               res
                           }
                       }
                   }
               }
               // After a timeout the pings still running are cancelled too.
               results.forEach { it.cancel() }

               // Only the first finisher is checked, and the others were cancelled, so a winner
               // with ping_time 0 ends in ping_list_fail.
               if(result==null || result.ping_time.toLong() <= 0){
                   SimpleReportEventUtil.getInstance().report_event(
                       "PING_AUTO_ALL_0",null)
                   withContext(Dispatchers.Main){
                       callback.error("ping_list_fail")
                   }
               }else{
                   SimpleReportEventUtil.getInstance().report_event(
                       "PING_AUTO_SUCCESS",null)
                   withContext(Dispatchers.Main){
                       // Here result is a node of the same country, not clickIpBean, so the
                       // callback receives the replacement node.
                       AiSelectResultTask(callback, result)()
                   }
               }
           }
       }
   }
}
