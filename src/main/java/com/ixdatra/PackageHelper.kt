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

    /** Read once, on first use (ReferenceSupplier kind 0 and 1). */
    private val installer = lazy(ReferenceSupplier(this, 0))
    private val certificates = lazy(ReferenceSupplier(this, 1))

    /** The installing package (e.g. com.android.vending), or null when unknown. */
    fun getInstaller(): String? = installer.value as String?

    /** SHA-256 (hex) of each signing certificate; empty when they can't be read. */
    @Suppress("UNCHECKED_CAST")
    fun getCertificate(): List<String> = certificates.value as List<String>

    @Suppress("DEPRECATION")
    private fun readInstaller(): String? = runCatching {
        val pm = context.packageManager
        if (Build.VERSION.SDK_INT >= 30) {
            pm.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            pm.getInstallerPackageName(context.packageName)
        }
    }.getOrNull()

    @Suppress("DEPRECATION")
    private fun readCertificates(): List<String> = runCatching {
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

        @JvmStatic
        fun resolveValue(helper: PackageHelper): String? = helper.readInstaller()

        @JvmStatic
        fun resolveFallback(helper: PackageHelper): List<String> = helper.readCertificates()
    }
}
