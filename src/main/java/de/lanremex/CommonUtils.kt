/*
 * Top-level helpers for unrelated jobs: wrapping flows and channels, letting database failures
 * pass while rethrowing other failures, building log tags, reading the emoji consistency set by
 * reflection, switching window inset fitting by API level, syncing a shape drawable's elevation
 * with its ancestors, dispatching a named function call, and naming granularity codes. The
 * functions share no state, and logDebug is the only one that calls another, building its tag
 * through logTag on each use.
 */
package de.lanremex

import android.database.sqlite.SQLiteException
import android.os.Build
import android.util.Log
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView
import de.pellatec.truth.FlowTransformLambda
import java.nio.charset.Charset
import java.util.Collections
import java.util.regex.Matcher

fun kotlinx.coroutines.flow.h.buffer(): kotlinx.coroutines.flow.n =
    kotlinx.coroutines.flow.n(this, FlowTransformLambda(3, null), 0)

suspend fun kotlinx.coroutines.channels.t.consumeChannel(block: kotlin.jvm.functions.a) {
    org.osmdroid.tileprovider.modules.d.d(this, androidx.lifecycle.S(block))
}

/**
 * A failure counts as a database error when it is an SQLiteException or its message mentions the
 * android.database.sqlite package. Such errors only have their stack trace printed, any other
 * exception is rethrown, and a successful result does nothing.
 */
internal fun Result<Unit>.logOrRethrow() {
    exceptionOrNull()?.let {
        if (it is SQLiteException || it.message != null && (it.message!!.contains("android.database.sqlite"))) {
            it.printStackTrace()
        }
        else throw it
    }
}

/**
 * Returns null when nothing matches at or after startIndex, so callers can chain searches until
 * null.
 */
fun Matcher.matchFrom(startIndex: Int, input: String): kotlin.text.f? =
    if (find(startIndex)) kotlin.text.f(this, input) else null


/**
 * Type 1 selects d. Type 0 and every other value fall back to l, so an unknown type never throws.
 */
fun createShape(shapeAppearanceType: Int): com.google.firebase.a {
    return when (shapeAppearanceType) {
        0 -> com.google.android.material.shape.l()
        1 -> com.google.android.material.shape.d()
        else -> com.google.android.material.shape.l()
    }
}

/**
 * The prefix "TRuntime." takes 9 characters, leaving 14 for the name on older APIs. For example,
 * "ConnectionManager" becomes "TRuntime.ConnectionMana", while "Socket" stays "TRuntime.Socket".
 */
internal fun String.logTag(): String {
    // Before API 26 log tags are cut to 23 characters
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        val name = "TRuntime.${this}"
        if (name.length > 23) name.substring(0, 23) else name
    } else "TRuntime.${this}"
}

/**
 * The receiver is the tag name, not the message. Formatting only happens when debug logging is
 * enabled for that tag, and arg fills a single placeholder in format.
 */
internal fun String.logDebug(arg: Any?, format: String) {
    if (Log.isLoggable(logTag(), Log.DEBUG)) {
        Log.d(logTag(), String.format(format, arg))
    }
}

/**
 * Only when an input connection exists and no hint text is set does this climb from the editor
 * through each parent that is a View, stopping at the first parent that is not.
 */
internal fun checkParentChain(outAttrs: EditorInfo, ic: InputConnection?, editor: TextView) {
    if (ic != null && outAttrs.hintText == null) {
        var parent = editor.parent
        while (parent is View) {
            val parentView = parent as View
            parent = parentView.parent
        }
    }
}

/**
 * The platform class and its static method are reached by reflection. An empty set comes back when
 * the call returns null, when any element is not an IntArray (the whole set is dropped, not
 * filtered), or when any step throws, for example because the class is absent.
 */
internal fun getEmojiConsistencySet(): Set<*> {
    return runCatching {
        val result = Class.forName("android.text.EmojiConsistency").getMethod("getEmojiConsistencySet")
            .invoke(null)

        if (result == null) Collections.emptySet<Any>()
        else {
            val set = result as Set<*>
            var returning: Set<*> = set
            for (value in set) {
                if (value !is IntArray) {
                    returning = Collections.emptySet<Any>()
                    break
                }
            }
            returning

        }
    }
        .getOrElse { Collections.emptySet<Any>() }
}

/**
 * API 35 and above use b.d, API 30 and above use b.c, and older versions edit the decor view flags
 * directly. There, true clears the three bits and false sets them, and every other visibility bit
 * is kept.
 */
internal fun Window.setDecorFitsSystemWindows(decorFitsSystemWindows: Boolean) {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        androidx.core.graphics.drawable.b.d(this, decorFitsSystemWindows)
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        androidx.core.graphics.drawable.b.c(this, decorFitsSystemWindows)
    } else {
        val decorView = this.decorView
        val decorViewSystemUiVisibility = decorView.systemUiVisibility
        // 0x700: layout-stable, layout-hide-navigation and layout-fullscreen flags
        decorView.systemUiVisibility = if (decorFitsSystemWindows) (decorViewSystemUiVisibility and 0x700.inv()) else (decorViewSystemUiVisibility or 0x700)
    }
}


/**
 * Nothing happens unless an elevation overlay exists and its a_3 flag is set. With ancestors at 4f
 * and 2f the sum is 6f, which is stored in l. p runs only when that stored value changes.
 */
fun View.updateShapeElevation(
    shapeDrawable: com.google.android.material.shape.i,
) {
    val elevationOverlay = shapeDrawable.a_3.b
    if (elevationOverlay != null && elevationOverlay.a_3) {
        // Sum up the elevations of all ancestor views
        var viewParent = this.parent
        var elevationSum = 0f
        while (viewParent is View) {
            elevationSum += androidx.core.view.E.e(viewParent)
            viewParent = viewParent.parent
        }
        val drawableState = shapeDrawable.a_3
        if (drawableState.l != elevationSum) {
            drawableState.l = elevationSum
            shapeDrawable.p()
        }
    }
}


/**
 * A name found through d on the receiver must resolve to an i, or require throws
 * IllegalArgumentException. That object is then invoked with source and args. A null functionName
 * fails at the !! with NullPointerException. "hasOwnProperty" evaluates the first argument through
 * q and returns n3 when d accepts its c() string, otherwise o3. Any other name throws.
 */
internal fun callFunction(
    `this`: com.google.android.gms.internal.measurement.k,
    functionName: com.google.android.gms.internal.measurement.r?,
    source: com.google.firebase.messaging.m,
    args: ArrayList<*>?
): com.google.android.gms.internal.measurement.o {
    val functionName1: String = functionName!!.a_3
    if (`this`.d(functionName1)) {
        val `object`: com.google.android.gms.internal.measurement.o = `this`.f(functionName1)
        require(`object` is com.google.android.gms.internal.measurement.i) { "$functionName1 is not a function" }
        return `object`.a(source, args)
    }
    if ("hasOwnProperty" == functionName1) {
        org.osmdroid.config.a.y0("hasOwnProperty", args, 1)
        return if (`this`.d(
                (source.b as com.google.android.gms.common.api.internal.r).q(
                    source, (args!!.get(0) as com.google.android.gms.internal.measurement.o)
                )
                    .c()
            )
        ) com.google.android.gms.internal.measurement.o.n3 else com.google.android.gms.internal.measurement.o.o3
    }
    throw IllegalArgumentException("Object has no function $functionName1")
}

/**
 * Only 0, 1 and 2 are valid. Any other value throws IllegalArgumentException without a message.
 */
internal fun granularityName(value: Int): String {
    return when (value) {
        0 -> "GRANULARITY_PERMISSION_LEVEL"
        1 -> "GRANULARITY_COARSE"
        2 -> "GRANULARITY_FINE"
        else -> throw IllegalArgumentException()
    }
}
