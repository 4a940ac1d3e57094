/*
 * Helpers the screens and network code share: working out the device's country, mapping country
 * codes and latencies to drawables, sharing the store page, reading package and asset data, and
 * giving the install a stable id. That id lives in SimpleSpUtils preferences under Core.app, so it
 * survives restarts, and getHeaderStringValues sends it to the backend with the version and
 * package name.
 */
package com.lanmetor.androidsimplevpn.app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import com.github.shadowsocks.Core
import com.github.shadowsocks.utils.SimpleSpUtils
import com.lanmetor.androidsimplevpn.R
import io.ktor.http.Headers
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID

object AppUtils {
    // Countries where the app does not connect.
    private val forbiddenCountries = setOf("CN", "IR")

    private const val SP_UUID = "device_uuid"

    /**
     * Hashes the string's UTF-8 bytes and writes each digest byte as two lowercase hex digits, so
     * the result is always 32 characters.
     */
    fun md5(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    /**
     * The device's country from the SIM, else the mobile network, else the locale; first is true
     * when it is one where the app may not connect, second is the country found.
     */
    fun isInForbiddenCountry(ctx: Context): Pair<Boolean, String> {
        val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // Sources are tried in order and empty ones skipped: a SIM reporting "ir" gives (true,
        // "IR"); with no SIM or network country the default locale decides; if all are empty the
        // country is "" and the first value is false.
        val country = listOf(tm?.simCountryIso, tm?.networkCountryIso, Locale.getDefault().country)
            .firstOrNull { !it.isNullOrEmpty() }.orEmpty().uppercase(Locale.US)
        return Pair(country in forbiddenCountries, country)
    }

    // Country code to its flag and its result logo.
    private val countryArt = mapOf(
        "us" to Pair(R.drawable.flag_us, R.drawable.result_logo_us),
        "gb" to Pair(R.drawable.flag_gb, R.drawable.result_logo_gb),
        "de" to Pair(R.drawable.flag_de, R.drawable.result_logo_de),
        "jp" to Pair(R.drawable.flag_jp, R.drawable.result_logo_jp),
        "sg" to Pair(R.drawable.flag_sg, R.drawable.result_logo_sg),
        "in" to Pair(R.drawable.flag_in, R.drawable.result_logo_in),
        "fr" to Pair(R.drawable.flag_fr, R.drawable.result_logo_fr),
        "ca" to Pair(R.drawable.flag_ca, R.drawable.result_logo_ca),
    )

    /**
     * Keys are lowercase, so "US" and "us" find the same art; a null or unlisted code gives null,
     * and the callers below fall back to the default drawables.
     */
    private fun art(countryCode: String?) = countryArt[countryCode?.lowercase(Locale.US)]

    fun getCountryIv(countryCode: String?): Int = art(countryCode)?.first ?: R.drawable.flag_default

    fun getResultLogo(countryCode: String?): Int = art(countryCode)?.second ?: R.drawable.result_logo_default

    // A failed probe stores 0 ms (SimplePingUtil), shown as bad.
    fun getSpeedIcon(ms: Long): Int = when {
        ms <= 0 -> R.drawable.speed_bad
        ms <= 300 -> R.drawable.speed_good
        ms <= 800 -> R.drawable.speed_normal
        else -> R.drawable.speed_bad
    }

    fun googlePlayShare(activity: Activity) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=${activity.packageName}")
        }
        // createChooser makes the system show its picker rather than go straight to a default app.
        activity.startActivity(Intent.createChooser(intent, null))
    }

    /**
     * versionName can be null; getHeaderStringValues sends an empty version in that case.
     */
    fun getAppVersionName(ctx: Context): String? =
        ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName

    /**
     * Reads the whole asset as UTF-8 text and closes the stream; a missing asset throws
     * IOException.
     */
    fun readTextFromAssets(ctx: Context, name: String): String =
        ctx.assets.open(name).bufferedReader().use { it.readText() }

    // When the installed version was installed or last updated, in ms.
    fun getUpdateTime(ctx: Context): Long =
        ctx.packageManager.getPackageInfo(ctx.packageName, 0).lastUpdateTime

    // Made once per install and kept in the preferences.
    fun getUuid(): String {
        // The first call finds no stored id, makes a random UUID and saves it, so every later call
        // returns the same id until the preferences are cleared.
        var uuid = SimpleSpUtils.getString(Core.app, SP_UUID, "")
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString()
            SimpleSpUtils.putString(Core.app, SP_UUID, uuid)
        }
        return uuid
    }

    // What the backend knows the device by.
    fun getHeaderStringValues(): Headers = Headers.build {
        append("uuid", getUuid())
        append("version", getAppVersionName(Core.app) ?: "")
        append("package", Core.app.packageName)
        append("platform", "android")
    }
}
