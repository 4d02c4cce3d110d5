/*
 * Collects unrelated static helpers in one object: parsing a geo JSON string into a CellRecord,
 * writing a file or directory tree into a best-compression zip archive, directional focus geometry
 * over Rect values, theme attribute lookups for colors and drawables, unmarshalling SafeParcelable
 * objects from bytes or Intent extras, an instant-app check, messaging analytics logging and byte
 * escaping. The zip path runs from b into d, which recurses through directories, and into c for
 * each file; all of them share one ZipOutputStream that only b opens and closes. The focus helpers
 * f, r, w and x feed e, and all of them take the same four direction codes. The only shared state
 * is the instant-app cache in a_3 and b, which t reads and writes under the object's lock.
 */
package com.google.android.gms.common.wrappers

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.W
import com.google.android.gms.common.internal.safeparcel.SafeParcelable
import com.google.android.gms.common.internal.y
import com.google.android.gms.internal.measurement.f1
import com.google.android.gms.internal.measurement.w1
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import de.pellatec.truth.CellRecord
import de.lanremex.ErrorCode
import de.lanremex.FileUtils
import de.lanremex.LocalizedException
import de.lanremex.NcmqApplication
import de.lanremex.TextParser
import de.lanremex.TokenList
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.zip.Deflater
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.collections.builders.d
import kotlin.reflect.c

// Focus directions are View.FOCUS_LEFT (17), FOCUS_UP (33), FOCUS_RIGHT (66) and FOCUS_DOWN (130).
object a {
    /**
     * Application context whose instant-app result is cached in b; t compares it by identity so
     * that a different context forces a new check.
     */
    @JvmField
    var a_3: Context? = null

    /**
     * Cached result of t; null means not yet computed, and t clears it before each new check.
     */
    @JvmField
    var b: Boolean? = null

    /**
     * Returns null when the JSON is not an object or when country, region, city, postal code and
     * VPN status are all absent. Malformed JSON makes JsonParser throw, and that exception reaches
     * the caller.
     */
    @JvmStatic
    fun a(geoInfoJson: String): CellRecord? {
        val element = JsonParser.parseString(geoInfoJson)
        // A JSON null or a non-object value, such as an array or a bare number, yields null here
        // rather than a cast exception.
        val json = element?.takeIf { it !is JsonNull && it.isJsonObject }?.asJsonObject

        if (json == null) return null

        // Each field is read through f1.a with ?., so a null result leaves that field null instead
        // of failing.
        val country    = f1.a(json, "country")?.asString
        val region     = f1.a(json, "region")?.asString
        val city       = f1.a(json, "city")?.asString
        val postalCode = f1.a(json, "postal_code")?.asString
        val vpnStatus  = f1.a(json, "vpn_status")?.asInt
        // A missing timestamp falls back to the current wall-clock time, so the timestamp alone
        // never counts as data in the emptiness check below.
        val timestamp  = f1.a(json, "timestamp")?.asLong ?: System.currentTimeMillis()

        val record = CellRecord(country, region, city, postalCode, vpnStatus, timestamp)

        if (country == null &&
            region == null &&
            city == null &&
            postalCode == null &&
            vpnStatus == null
        ) return null

        return record
    }

    /**
     * Writes fileToZip into a new zipFile, replacing any existing one. fileToZip also serves as
     * the base path for entry names, so a single file becomes one entry named after its last path
     * token. Any failure, including I/O errors and a directory that cannot be listed, is rethrown
     * as LocalizedException with ERR_FILEWRITE and zipFile.
     */
    @JvmStatic
    @Throws(LocalizedException::class)
    fun b(zipFile: File, fileToZip: File) {
        if (zipFile.exists()) zipFile.delete()

        val sources = arrayOf(fileToZip)
        var zipOut: ZipOutputStream? = null
        try {
            zipOut = ZipOutputStream(FileOutputStream(zipFile))
            zipOut.setMethod(ZipOutputStream.DEFLATED)
            zipOut.setLevel(Deflater.BEST_COMPRESSION)

            for (fileDef in sources) {
                if (fileDef.isDirectory) {
                    d(fileToZip, fileDef, zipOut)
                } else {
                    c(fileToZip, fileDef, zipOut)
                }
            }
        } catch (throwable: Throwable) {
            throw LocalizedException(ErrorCode.ERR_FILEWRITE, throwable, zipFile)
        } finally {
            // Runs on success and on failure; zipOut is still null here if opening the output
            // stream threw.
            FileUtils.closeQuietly(zipOut)
        }
    }

    /**
     * Writes one entry into an already open stream. Its name is sourceFile's path relative to
     * basePath when possible, its time and an "lm:<millis>" comment both hold the file's
     * last-modified time, and its declared size is the file's length.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun c(basePath: File, sourceFile: File, out: ZipOutputStream) {
        var zipFile = sourceFile.absolutePath
        var baseFile = basePath.absolutePath

        // Falls back to another directory as the base when basePath's absolute path is empty.
        if (FileUtils.isNullOrEmpty(baseFile)) {
            val application = NcmqApplication.instance
            baseFile = org.osmdroid.tileprovider.modules.g.r().absolutePath
        }

        // Entry names are made relative to the base path unless they sit on another drive
        if (baseFile.length < 2 || zipFile.length < 2 ||
            baseFile[1] != ':' || zipFile[1] != ':' || baseFile[0] == zipFile[0]
        ) {
            val zipPathElems: TokenList
            val filePathElems: TokenList
            // A trailing slash or backslash on the base is dropped, so tokenizing it does not add
            // an extra empty token that would break the prefix match.
            val sepIndex = "\\/".indexOf(baseFile[baseFile.length - 1])
            val parentPath = if (sepIndex >= 0) baseFile.substring(0, baseFile.length - 1) else baseFile
            zipPathElems = TextParser.parseTokens(parentPath, "\\/")
            filePathElems = TextParser.parseTokens(zipFile, "\\/")
            var lastSepIdx = -1
            for (sep in "\\/") {
                val idx = zipFile.lastIndexOf(sep)
                if (idx > lastSepIdx) lastSepIdx = idx
            }
            // True when the source path ends with a separator; that trailing separator is then
            // kept on the built name.
            val keepLastSep = lastSepIdx == zipFile.length - 1
            val commonParts = Math.min(zipPathElems.size(), filePathElems.size())
            var idx = 0
            // Counts the leading tokens that base and source share. For base /a/b and file
            // /a/b/c/f.txt the shared tokens are skipped, which leaves c and f.txt to be joined
            // with File.separatorChar.
            while (idx < commonParts && (zipPathElems.elements[idx] as String) == filePathElems.elements[idx]) {
                ++idx
            }
            var i = zipPathElems.size() - idx
            // Each base token after the shared prefix becomes one "..". With more than two, the
            // relative name is not built and the absolute path stays as the entry name.
            if (i <= 2) {
                val shortName = StringBuilder(1000)
                while (i > 0) {
                    shortName.append("..").append(File.separatorChar)
                    --i
                }
                while (idx < filePathElems.size() - 1) {
                    shortName.append(filePathElems.elements[idx] as String).append(File.separatorChar)
                    ++idx
                }
                // An empty last token, as from a path ending in a separator, adds no name part.
                if (!(filePathElems.last() as String).isEmpty()) {
                    shortName.append(filePathElems.last() as String)
                    if (keepLastSep) shortName.append(File.separatorChar)
                }
                zipFile = shortName.toString()
            }
        }
        val entry = ZipEntry(zipFile)
        val lm = sourceFile.lastModified()
        entry.time = lm
        val commentString = StringBuilder()
        commentString.append("lm:").append(lm.toString())
        entry.comment = commentString.toString()
        entry.size = sourceFile.length()
        out.putNextEntry(entry)
        val inStream = FileInputStream(sourceFile)
        try {
            val buffer = ByteArray(8192)
            var len: Int
            // read returns -1 at end of stream, so the loop stops there; 0 cannot occur with a
            // non-empty buffer.
            while (inStream.read(buffer).also { len = it } > 0) {
                out.write(buffer, 0, len)
            }
        } finally {
            inStream.close()
        }
        out.closeEntry()
    }

    /**
     * Walks a directory depth-first and adds an entry for each regular file under it. Directories
     * get no entries of their own, so empty ones do not appear in the archive. listFiles()!!
     * throws NullPointerException when the directory cannot be listed.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun d(basePath: File, sourceFile: File, out: ZipOutputStream) {
        for (file in sourceFile.listFiles()!!) {
            if (file.isDirectory) {
                d(basePath, file, out)
            } else {
                c(basePath, file, out)
            }
        }
    }

    /**
     * Decides whether candidate should win over best when focus moves from source in a direction.
     * The candidate must overlap the source's beam while best does not. It then wins outright if
     * best is not ahead of the source, or if the move is horizontal. For up or down, it wins only
     * if its near-edge gap is smaller than best's far-edge distance. Example for 130: source
     * bottom 100, candidate top 120 gives a gap of 20, best bottom 150 gives 50, and 20 < 50
     * returns true.
     */
    @JvmStatic
    fun e(direction: Int, source: Rect, candidate: Rect, best: Rect): Boolean {
        val candidateInBeam = f(direction, source, candidate)
        if (f(direction, source, best) || !candidateInBeam) return false

        // The best rect does not lie ahead of the source in this direction
        val bestNotInDirection = when (direction) {
            17 -> source.left < best.right
            33 -> source.top < best.bottom
            66 -> source.right > best.left
            130 -> source.bottom > best.top
            else -> throw java.lang.IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
        }
        if (bestNotInDirection) return true

        if (direction == 17 || direction == 66) return true

        val edgeDistance = w(direction, source, candidate)
        val farEdgeDistance = when (direction) {
            17 -> source.left - best.left
            33 -> source.top - best.top
            66 -> best.right - source.right
            130 -> best.bottom - source.bottom
            else -> throw java.lang.IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
        }
        // The floor of 1 keeps a zero or negative far distance from rejecting a candidate whose
        // gap is 0.
        return edgeDistance < Math.max(1, farEdgeDistance)
    }

    /**
     * Tests whether otherRect overlaps the beam swept from focusedRect: horizontal spans for up
     * and down, vertical spans for left and right. Edges are inclusive, so spans 0..100 and
     * 100..200 count as overlapping.
     */
    @JvmStatic
    fun f(direction: Int, focusedRect: Rect, otherRect: Rect): Boolean =
        when (direction) {
            33, 130 -> otherRect.right >= focusedRect.left && otherRect.left <= focusedRect.right
            17, 66 -> otherRect.bottom >= focusedRect.top && otherRect.top <= focusedRect.bottom
            else -> throw java.lang.IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
        }

    /**
     * The Z in the date pattern writes the zone as a numeric offset such as +0100.
     */
    @JvmStatic
    fun g(): Gson = GsonBuilder()
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        .create()

    /**
     * Calls k() and sets c on the builder in every case. It returns the builder itself only when
     * its b_3 is positive, and the shared d.d otherwise.
     */
    @JvmStatic
    fun h(builder: d): d {
        builder.k()
        builder.c = true
        return if (builder.b_3 > 0) builder else d.d
    }

    /**
     * Clamps i to min..max, so i(15, 0, 10) is 10. If min is greater than max, min is returned for
     * values below min and max for all others.
     */
    @JvmStatic
    fun i(i: Int, min: Int, max: Int): Int {
        if (i < min) return min
        return if (i > max) max else i
    }

    @JvmStatic
    fun j(): d = kotlin.collections.builders.d(10)

    /**
     * Unmarshalling leaves the parcel's position at the end of the data, so the position is
     * rewound to 0 before the creator reads from it. The result of the creator is cast to
     * SafeParcelable and throws if it is anything else.
     */
    @JvmStatic
    fun k(bArr: ByteArray, creator: Parcelable.Creator<*>): SafeParcelable {
        y.k(creator)
        val obtain = Parcel.obtain()
        obtain.unmarshall(bArr, 0, bArr.size)
        obtain.setDataPosition(0)
        val safeParcelable = creator.createFromParcel(obtain) as SafeParcelable
        obtain.recycle()
        return safeParcelable
    }

    /**
     * Returns null when the extra is absent. Otherwise each stored byte array is turned into one
     * object through k, keeping list order and size.
     */
    @JvmStatic
    fun l(
        intent: Intent,
        str: String,
        creator: Parcelable.Creator<*>
    ): ArrayList<SafeParcelable>? {

        val arrayList = intent.getSerializableExtra(str) as ArrayList<ByteArray>?
            ?: return null
        val loadList = ArrayList<SafeParcelable>(arrayList.size)
        val size = arrayList.size
        var i = 0
        while (i < size) {
            loadList.add(k(arrayList[i], creator))
            i++
        }
        return loadList
    }

    /**
     * A nonzero resource id is resolved through androidx.core.content.g.d first. Only when there
     * is no id, or that lookup gives null, does it fall back to TypedArray.getColorStateList,
     * which may itself return null.
     */
    @JvmStatic
    fun m(context: Context, typedArray: TypedArray, id: Int): ColorStateList? {
        if (typedArray.hasValue(id)) {
            val resourceId = typedArray.getResourceId(id, 0)
            if (resourceId != 0) {
                val colorStateList = androidx.core.content.g.d(resourceId, context)
                if (colorStateList != null) {
                    return colorStateList
                }
            }
        }
        return typedArray.getColorStateList(id)
    }

    /**
     * Same lookup order as m, but it reads the TypedArray held in w.c_2 and falls back to w.r(id).
     */
    @JvmStatic
    fun n(context: Context, w: W, id: Int): ColorStateList? {
        val typedArray = w.c_2 as TypedArray
        if (typedArray.hasValue(id)) {
            val resourceId = typedArray.getResourceId(id, 0)
            if (resourceId != 0) {
                val colorStateList = androidx.core.content.g.d(resourceId, context)
                if (colorStateList != null) {
                    return colorStateList
                }
            }
        }
        return w.r(id)
    }

    /**
     * Same lookup order as m for drawables: f1.l for a nonzero resource id, then
     * TypedArray.getDrawable.
     */
    @JvmStatic
    fun o(context: Context, typedArray: TypedArray, id: Int): Drawable? {
        if (typedArray.hasValue(id)) {
            val resourceId: Int = typedArray.getResourceId(id, 0)
            if (resourceId != 0) {
                val drawable: Drawable? = f1.l(resourceId, context)
                if (drawable != null) {
                    return drawable
                }
            }
        }
        return typedArray.getDrawable(id)
    }

    /**
     * kClass must be a kotlin.jvm.internal.c, or the cast throws ClassCastException. The Java
     * class is returned unchanged, so primitive types stay primitive.
     */
    @JvmStatic
    fun p(kClass: c): Class<*> {
        val a: Class<*> = (kClass as kotlin.jvm.internal.c).a()
        return a
    }

    /**
     * Like p, but primitive classes are swapped for their boxed forms, for example int for
     * java.lang.Integer, and void for java.lang.Void.
     */
    @JvmStatic
    fun q(kClass: c): Class<*> {
        val a: Class<*> = (kClass as kotlin.jvm.internal.c).a()
        if (!a.isPrimitive) {
            return a
        }
        when (a.name) {
            "boolean" -> return Boolean::class.javaObjectType
            "byte" -> return Byte::class.javaObjectType
            "char" -> return Char::class.javaObjectType
            "short" -> return Short::class.javaObjectType
            "int" -> return Int::class.javaObjectType
            "float" -> return Float::class.javaObjectType
            "long" -> return Long::class.javaObjectType
            "double" -> return Double::class.javaObjectType
            "void" -> return Void::class.java
            else -> {
                return a
            }
        }
    }

    /**
     * Tests whether rect lies in the given direction from source. Overlap is allowed as long as
     * rect reaches further that way. For 17, source 100..200 and rect 50..150 qualify because 200
     * > 150 and 100 > 50.
     */
    @JvmStatic
    fun r(direction: Int, source: Rect, rect: Rect): Boolean =
        when (direction) {
            17 -> (source.right > rect.right || source.left >= rect.right) && source.left > rect.left
            33 -> (source.bottom > rect.bottom || source.top >= rect.bottom) && source.top > rect.top
            66 -> (source.left < rect.left || source.right <= rect.left) && source.right < rect.right
            130 -> (source.top < rect.top || source.bottom <= rect.top) && source.bottom < rect.bottom
            else -> throw java.lang.IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
        }

    /**
     * A font scale of exactly 1.3 counts as large; 1.15 does not.
     */
    @JvmStatic
    fun s(context: Context): Boolean {
        return context.resources.configuration.fontScale >= 1.3f
    }

    /**
     * The cached answer is reused only while the same application context is passed in. A new
     * context recomputes it, either from PackageManager or by probing whether the runtime class
     * can be loaded.
     */
    @JvmStatic
    @Synchronized
    fun t(context: Context): Boolean {
        val applicationContext: Context = context.applicationContext
        val cachedContext = a_3
        if (cachedContext != null) {
            val cachedResult = b
            if (cachedResult != null && cachedContext === applicationContext) {
                return cachedResult
            }
        }
        b = null
        // When com.google.android.gms.common.util.c.e() returns true, PackageManager answers
        // directly; otherwise a ClassNotFoundException means the app is not an instant app.
        if (com.google.android.gms.common.util.c.e()) {
            b = applicationContext.packageManager.isInstantApp()
        } else {
            try {
                context.classLoader.loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime")
                b = true
            } catch (e2: ClassNotFoundException) {
                b = false
            }
        }
        a_3 = applicationContext
        return b!!
    }

    /**
     * The returned list is immutable, holds exactly one element and may contain null.
     */
    @JvmStatic
    fun u(item: Any?): List<Any?> {
        return Collections.singletonList(item)
    }

    /**
     * Logs a messaging event with origin "fcm", using parameters copied from the message extras.
     * Nothing is logged when com.google.firebase.g.b() throws IllegalStateException or when no
     * analytics connector is registered. A null extras Bundle is treated as empty.
     */
    @JvmStatic
    fun v(extras: Bundle?, eventName: String?) {
        var extras1 = extras
        try {
            com.google.firebase.g.b()
        } catch (e: IllegalStateException) {
            return
        }

        if (extras1 == null) {
            extras1 = Bundle()
        }
        val bundle = Bundle()
        val composerId = extras1.getString("google.c.a.c_id")
        if (composerId != null) {
            bundle.putString("_nmid", composerId)
        }
        val composerLabel = extras1.getString("google.c.a.c_l")
        if (composerLabel != null) {
            bundle.putString("_nmn", composerLabel)
        }
        val messageLabel = extras1.getString("google.c.a.m_l")
        if (!TextUtils.isEmpty(messageLabel)) {
            bundle.putString("label", messageLabel)
        }
        val messageChannel = extras1.getString("google.c.a.m_c")
        if (!TextUtils.isEmpty(messageChannel)) {
            bundle.putString("message_channel", messageChannel)
        }
        var topic = extras1.getString("from")
        // Only senders of the form /topics/... are recorded as the topic; any other sender is
        // dropped.
        if (topic == null || !topic.startsWith("/topics/")) {
            topic = null
        }
        if (topic != null) {
            bundle.putString("_nt", topic)
        }
        val messageTime = extras1.getString("google.c.a.ts")
        if (messageTime != null) {
            // Timestamps that do not parse as an Int, including values too large for Int, are
            // skipped silently, and so is the device time below.
            try {
                bundle.putInt("_nmt", messageTime.toInt())
            } catch (e1: NumberFormatException) {
            }
        }
        val deviceTime = if (extras1.containsKey("google.c.a.udt")) extras1.getString("google.c.a.udt") else null
        if (deviceTime != null) {
            try {
                bundle.putInt("_ndt", deviceTime.toInt())
            } catch (e1: NumberFormatException) {
            }
        }
        // The message kind is recorded only for the "_nr" and "_nf" events.
        var str = if (androidx.appcompat.app.A.c0(extras1)) "display" else "data"
        if ("_nr" == eventName || "_nf" == eventName) {
            bundle.putString("_nmc", str)
        }
        if (Log.isLoggable("FirebaseMessaging", 3)) {
            bundle.toString()
        }
        val firebaseAnalytics = com.google.firebase.g.b()
        firebaseAnalytics.a()
        val analyticsConnector = firebaseAnalytics.d_2.a(
            com.google.firebase.analytics.connector.b::class.java) as com.google.firebase.analytics.connector.b?
        if (analyticsConnector != null) {
            (analyticsConnector as com.google.firebase.analytics.connector.c).a("fcm", eventName, bundle)
        }
        return
    }

    /**
     * Gap between the source's leading edge and the candidate's facing edge in the given
     * direction, floored at 0 so overlapping rects give 0. For 33 with source top 100 and
     * candidate bottom 80 the gap is 20.
     */
    @JvmStatic
    fun w(direction: Int, source: Rect, candidate: Rect): Int =
        Math.max(
            0,
            when (direction) {
                33 -> source.top
                17 -> source.left
                130 -> candidate.top
                66 -> candidate.left
                else -> throw java.lang.IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            } - when (direction) {
                33 -> candidate.bottom
                17 -> candidate.right
                130 -> source.bottom
                66 -> source.right
                else -> throw java.lang.IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        )

    /**
     * Distance between the centers along the axis perpendicular to the move, using integer halves.
     * For 130, a source at left 0 with width 100 and a candidate at left 80 with width 40 give |50
     * - 100| = 50.
     */
    @JvmStatic
    fun x(direction: Int, source: Rect, candidate: Rect): Int =
        when (direction) {
            33, 130 -> Math.abs(source.left + source.width() / 2 - (candidate.left + candidate.width() / 2))
            17, 66 -> Math.abs(source.top + source.height() / 2 - (candidate.top + candidate.height() / 2))
            else -> throw java.lang.IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
        }

    /**
     * True only for an intent that is not a direct-boot receive and whose "google.c.a.e" extra is
     * exactly the string "1".
     */
    @JvmStatic
    fun y(intent: Intent?): Boolean {
        if (intent == null || "com.google.firebase.messaging.RECEIVE_DIRECT_BOOT" == intent.action) return false
        val extras = intent.extras ?: return false
        return "1" == extras.getString("google.c.a.e")
    }

    /**
     * Escapes each value of bytes.b(index) for index below bytes.d() into a quoted-string form:
     * named escapes for control and quote characters, printable values 32 to 126 as themselves,
     * and three octal digits for all others.
     */
    @JvmStatic
    fun z(bytes: w1): String {
        val STRING_BUILDER = StringBuilder(bytes.d());
        for (index in 0 until bytes.d()) {
            when (val ci = bytes.b(index).toInt()) {
                7 -> STRING_BUILDER.append("\\a");
                8 -> STRING_BUILDER.append("\\b");
                9 -> STRING_BUILDER.append("\\t");
                10 -> STRING_BUILDER.append("\\n");
                11 -> STRING_BUILDER.append("\\v");
                12 -> STRING_BUILDER.append("\\f");
                13 -> STRING_BUILDER.append("\\r");
                34 -> STRING_BUILDER.append("\\\"");
                39 -> STRING_BUILDER.append("\\'");
                92 -> STRING_BUILDER.append("\\\\");
                else ->
                    if (ci >= 32 && ci <= 126) {
                        STRING_BUILDER.append(ci.toChar());
                    } else {
                        // Octal escape of the byte
                        STRING_BUILDER.append('\\');
                        ((ci ushr 6 and 3) + 48).toChar().let {
                            STRING_BUILDER.append(it);
                        }
                        ((ci ushr 3 and 7) + 48).toChar().let {
                            STRING_BUILDER.append(it);
                        }
                        ((ci and 7) + 48).toChar().let {
                            STRING_BUILDER.append(it);
                        }
                    }
            }
        }
        return STRING_BUILDER.toString();
    }
}
