package sdk.network

import android.content.ContentValues
import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.google.gson.Gson
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.net.Inet6Address
import java.net.InetAddress
import java.security.KeyStore
import sdk.data.model.network.NetworkInfo
import sdk.network.data.manager.CollectionManager
import sdk.network.data.remote.model.PrivacyConfig
import sdk.network.data.remote.network.HiveApi
import sdk.network.data.remote.speedtest.SpeedTestEngine
import sdk.network.repository.collectors.location.LocationCollector
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The SDK's shared helpers: its database holder, the encrypted preferences in the database's
 * preferences table, AES-GCM for stored values and JSON.
 */
object SdkHelpers {
    private const val KEY_ALIAS = "crowd_sdk_key"
    private val gson = Gson()

    @Volatile private var appContext: Context? = null
    @Volatile private var key: SecretKey? = null

    @JvmStatic
    fun createContextHolder(context: Context): AppContextHolder {
        appContext = context.applicationContext
        return AppContextHolder(context.applicationContext)
    }

    /** The time source of the SDK, created with the holder's context. */
    @JvmStatic
    fun getConfigStore(context: Context): TrueTimeSource = TrueTimeSource(createContextHolder(context))

    @JvmStatic
    fun getEncryptedPreference(db: CrowdDatabaseHelper, key: String): String? {
        db.readableDatabase.query("preferences", arrayOf("value"), "key = ?", arrayOf(key), null, null, null).use { c ->
            if (!c.moveToFirst() || c.isNull(0)) return null
            return try { decrypt(c.getString(0)) } catch (e: Exception) { null }
        }
    }

    @JvmStatic
    fun putEncryptedPreference(db: CrowdDatabaseHelper, key: String, value: String) {
        val values = ContentValues()
        values.put("key", key)
        values.put("value", encrypt(value))
        db.writableDatabase.insertWithOnConflict("preferences", null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** An absent or unreadable value gives def. */
    @JvmStatic
    fun getLongPreference(db: CrowdDatabaseHelper, key: String, def: Long): Long =
        getEncryptedPreference(db, key)?.toLongOrNull() ?: def

    @JvmStatic
    fun putLongPreference(db: CrowdDatabaseHelper, key: String, value: Long) =
        putEncryptedPreference(db, key, value.toString())

    /** Base64 of the 12-byte IV followed by the AES-GCM ciphertext. */
    @JvmStatic
    fun encrypt(plain: String): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey())
        val out = cipher.iv + cipher.doFinal(plain.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(out, Base64.NO_WRAP)
    }

    @JvmStatic
    fun decrypt(encoded: String): String {
        val data = Base64.decode(encoded, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, secretKey(), GCMParameterSpec(128, data, 0, 12))
        return String(cipher.doFinal(data, 12, data.size - 12), Charsets.UTF_8)
    }

    @JvmStatic
    fun toJsonString(value: Any?): String = gson.toJson(value)

    /** The one speed test engine of the process, made on first use. */
    @JvmStatic
    @Synchronized
    fun getSpeedTestEngine(context: Context): SpeedTestEngine {
        SpeedTestEngine.instance?.let { return it }
        val holder = createContextHolder(context)
        val appContext = holder.context
        val manager = SdkInitializer.collectionManager
            ?: CollectionManager(appContext).also { SdkInitializer.collectionManager = it }
        val time = SdkInitializer.settings ?: getConfigStore(appContext).also { SdkInitializer.settings = it }
        val engine = SpeedTestEngine(
            IdentityManager(holder), holder.database, manager, HiveApi, StandbyBucketHelper(appContext),
            AppInfo(appContext), time, AppInitializer(appContext), LocationCollector.getInstance(appContext)
        )
        SpeedTestEngine.instance = engine
        SdkInitializer.speedTestEngine = engine
        return engine
    }

    @JvmStatic
    fun isVpnConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val caps = manager.getNetworkCapabilities(manager.activeNetwork ?: return false) ?: return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
    }

    /**
     * With masking on, an IPv4 address keeps its /24 (203.0.113.7 gives 203.0.113.0) and an IPv6
     * address its /48 (2001:db8:1:2::5 gives 2001:db8:1::).
     */
    @JvmStatic
    fun maskIpAddress(info: NetworkInfo, privacy: PrivacyConfig): NetworkInfo {
        val ip = info.ip ?: return info
        if (!privacy.maskIpAddress) return info
        val masked = if (ip.contains(':')) {
            val full = (InetAddress.getByName(ip) as? Inet6Address)?.hostAddress ?: return info.copy(ip = null)
            full.split(':').take(3).joinToString(":") + "::"
        } else {
            ip.substringBeforeLast('.') + ".0"
        }
        return info.copy(ip = masked)
    }

    /**
     * The key lives in the Android key store; where there is none (an emulator without it, the
     * JVM) a software key is made once and kept in the SDK's private preferences.
     */
    @Synchronized
    private fun secretKey(): SecretKey {
        key?.let { return it }
        val made = try {
            keyStoreKey()
        } catch (e: Exception) {
            softwareKey()
        }
        key = made
        return made
    }

    private fun keyStoreKey(): SecretKey {
        val store = KeyStore.getInstance("AndroidKeyStore")
        store.load(null)
        (store.getKey(KEY_ALIAS, null) as? SecretKey)?.let { return it }
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        generator.init(
            KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build()
        )
        return generator.generateKey()
    }

    private fun softwareKey(): SecretKey {
        val context = appContext ?: throw IllegalStateException("SDK context not set")
        val prefs = context.getSharedPreferences("crowd_sdk", Context.MODE_PRIVATE)
        prefs.getString(KEY_ALIAS, null)?.let {
            return SecretKeySpec(Base64.decode(it, Base64.NO_WRAP), "AES")
        }
        val generator = KeyGenerator.getInstance("AES")
        generator.init(256)
        val made = generator.generateKey()
        prefs.edit().putString(KEY_ALIAS, Base64.encodeToString(made.encoded, Base64.NO_WRAP)).apply()
        return made
    }
}
