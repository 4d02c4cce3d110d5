package com.ixdatra

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.ixdatra.extensions.getCompatPackageInfo
import java.security.MessageDigest

/**
 * The app package's installer and signing certificates.
 */
class PackageHelper private constructor(private val context: Context) {

    /** The installing package (e.g. com.android.vending), or null when unknown. */
    @Suppress("DEPRECATION")
    fun getInstaller(): String? = runCatching {
        val pm = context.packageManager
        if (Build.VERSION.SDK_INT >= 30) {
            pm.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            pm.getInstallerPackageName(context.packageName)
        }
    }.getOrNull()

    /** SHA-256 (hex) of each signing certificate; empty when they can't be read. */
    @Suppress("DEPRECATION")
    fun getCertificate(): List<String> = runCatching {
        val pm = context.packageManager
        val signatures = if (Build.VERSION.SDK_INT >= 28) {
            val info = pm.getCompatPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            info.signingInfo?.apkContentsSigners
        } else {
            pm.getCompatPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        }
        signatures.orEmpty().map { signature ->
            MessageDigest.getInstance("SHA-256").digest(signature.toByteArray())
                .joinToString("") { "%02x".format(it) }
        }
    }.getOrDefault(emptyList())

    companion object {
        @JvmStatic
        fun create(context: Context): PackageHelper = PackageHelper(context.applicationContext)
    }
}
