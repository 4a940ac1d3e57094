/*
 * Reports analytics events to Firebase through one shared instance built from the Core app
 * context. The function_report_event overloads add _y or _n to a name based on the success flag,
 * attach the error text and stay time as parameters, and pass both to report_event.
 */
package com.lanmetor.androidsimplevpn.app.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.github.shadowsocks.Core;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SimpleReportEventUtil {

    public FirebaseAnalytics firebaseAnalyticsInstance = null;

    public SimpleReportEventUtil() {
        firebaseAnalyticsInstance = FirebaseAnalytics.getInstance(Core.INSTANCE.getApp());
    }

    public abstract static class Holder {
        /**
         * Set on first access to Holder, which getInstance triggers, so the Firebase instance is
         * fetched lazily and then shared.
         */
        public static SimpleReportEventUtil instance = new SimpleReportEventUtil();
    }

    public static SimpleReportEventUtil getInstance() {
        return Holder.instance;
    }

    public void report_event(String eventName, Bundle bundle){
        firebaseAnalyticsInstance.logEvent(
                eventName,
                bundle
        );
    }

    public void function_report_event(String function_name,Boolean success,String msgErr){
        StringBuffer function_name_with_status = new StringBuffer(function_name);
        if (success){
            function_name_with_status.append("_y");
        }else {
            function_name_with_status.append("_n");
        }
        Bundle function_status_bundle = new Bundle();
        // An empty or null msgErr sends null instead of a Bundle: ("connect", true, "") logs
        // connect_y with no parameters, while ("connect", false, "timeout") logs connect_n with
        // msgErr=timeout.
        if (TextUtils.isEmpty(msgErr)){
            function_status_bundle = null;
        }else {
            function_status_bundle.putString("msgErr", msgErr);
        }
        report_event(function_name_with_status.toString(),function_status_bundle);
    }


    /**
     *
     * @param function_name 事件
     * @param success 成功 or 失敗
     * @param msgErr 失敗時候的err
     * @param stayTime 停留多久
     */
    public void function_report_event(String function_name, Boolean success, String msgErr, String stayTime) {
        StringBuffer function_name_with_status = new StringBuffer(function_name);
        if (success){
            function_name_with_status.append("_y");
        }else {
            function_name_with_status.append("_n");
        }
        // Unlike the three-argument overload, this always sends a Bundle, which may be empty; each
        // non-empty value adds its own key, msgErr or time.
        Bundle function_status_bundle = new Bundle();
        if (!TextUtils.isEmpty(msgErr)){
            function_status_bundle.putString("msgErr", msgErr);
        }
        if (!TextUtils.isEmpty(stayTime)){
            function_status_bundle.putString("time", stayTime);
        }
        report_event(function_name_with_status.toString(),function_status_bundle);

    }
}
