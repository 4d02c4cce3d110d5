/*
 * Abstract base class whose subclasses must supply sheet geometry and gesture decisions: offsets,
 * edges, margins and swipe checks. Its companion holds static helpers: a three-state boolean byte
 * codec, parsing of alpha names, Base64 conversion, string appending, coroutine context element
 * operations, a bit-to-index map and executor factories. The only shared state is the lazily
 * created scheduled executor, which scheduleDelayed builds on first use and reuses on later calls.
 * encodeBoolean and decodeBoolean are inverses over null, false and true.
 */
package de.lanremex

import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import de.ixdavo.sys.StateTask
import java.io.IOException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.util.Arrays
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

abstract class SupportUtils {

    companion object {

        /**
         * Set lazily by scheduleDelayed to a pool of five threads and shared by all later calls.
         * It is Volatile so that a thread reading it outside the lock sees a fully built instance.
         */
        @JvmField
        @Volatile
        var scheduledExecutor: ScheduledExecutorService? = null

        @JvmStatic
        fun setTooltipText(view: View, text: CharSequence?) {
            androidx.appcompat.widget.TooltipCompat.setTooltipText(view, text)
        }

        @JvmStatic
        fun encodeBoolean(value: Boolean?): Byte {
            if (value != null) {
                if (!value) {
                    return 0
                }
                return 1
            }
            return -1
        }

        @JvmStatic
        fun decodeBoolean(value: Byte): Boolean? {
            if (value.toInt() != 0) {
                if (value.toInt() != 1) {
                    return null
                }
                return true
            }
            return false
        }

        @JvmStatic
        fun extractAlphaName(input: String): String? {
            val nameMatcher = Pattern.compile("(mAlphaLong\\s*?\\=\\s*?(?<AlphaName>\\w+))")
            val matcher = nameMatcher.matcher(input)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && matcher.find()) {
                return matcher.group("AlphaName")
            }
            return ""
        }

        @JvmStatic
        fun scheduleDelayed(task: StateTask) {
            val taskRunnable = BackgroundTask(2, task)

            var executor = scheduledExecutor
            if (executor == null) {
                // Double-Checked locking
                synchronized(SupportUtils::class.java) {
                    if (scheduledExecutor == null) {
                        scheduledExecutor = Executors.newScheduledThreadPool(5, FxThreadFactory())
                    }
                    executor = scheduledExecutor
                }
            }
            executor!!.schedule(taskRunnable, 500L, TimeUnit.MILLISECONDS)
        }

        // True for missing, placeholder or purely numeric names
        @JvmStatic
        fun isNumericString(name: String?): Boolean {
            if (name != null
                && name != ""
                && name != " "
                && name != "mAlphaLong"
                && name != "mAlphaShort"
            ) {
                // null, "", "mAlphaShort" and "12345" all give true. "12a" and "-5" give false,
                // because matches() requires the whole string to be digits.
                val regex = Pattern.compile("[0-9]+")
                if (!regex.matcher(name).matches()) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun decodeBase64(value: String): ByteArray {
            return Base64.decode(value, Base64.NO_WRAP)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun <T> appendElement(builder: StringBuilder, element: T, transform: ((T) -> CharSequence)?) {
            if (transform != null) {
                builder.append(transform(element))
                return
            }
            if (element == null || element is CharSequence) {
                builder.append(element as CharSequence?)
                return
            }
            if (element is Char) {
                builder.append(element)
                return
            }
            builder.append(element.toString())
        }

        @JvmStatic
        fun encodeBase64(value: String): String {
            return Base64.encodeToString(value.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        }

        @JvmStatic
        fun createSingleThreadExecutor(threadName: String): ThreadPoolExecutor {
            val executor = ThreadPoolExecutor(
                1, 1, 60000L, TimeUnit.MILLISECONDS,
                LinkedBlockingQueue<Runnable>(1),
                com.google.android.gms.common.util.concurrent.b(threadName),
                ThreadPoolExecutor.DiscardPolicy()
            )
            executor.allowCoreThreadTimeOut(true)
            return executor
        }

        @JvmStatic
        fun <R> CoroutineContext.Element.fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
            operation(initial, this)

        @JvmStatic
        fun CoroutineContext.Element.get(key: CoroutineContext.Key<*>): CoroutineContext.Element? =
            when {
                this.key == key -> this
                else -> null
            }

        @JvmStatic
        fun typeToIndex(type: Int): Int = when (type) {
            1 -> 0
            2 -> 1
            4 -> 2
            8 -> 3
            16 -> 4
            32 -> 5
            64 -> 6
            128 -> 7
            256 -> 8
            512 -> 9
            else -> throw IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=$type")
        }

        @JvmStatic
        fun CoroutineContext.Element.minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
            return when {
                this.key == key -> EmptyCoroutineContext
                else -> this
            }
        }

        @JvmStatic
        fun CoroutineContext.Element.plus(context: CoroutineContext): CoroutineContext =
            when {
                context === EmptyCoroutineContext -> this
                else -> (this as CoroutineContext).plus(context)
            }
    }

    /**
     * The abstract members from here on are left to subclasses, and the companion helpers never
     * call them.
     */
    abstract fun shouldHide(view: View, velocity: Float): Boolean

    abstract fun updateMargins(params: ViewGroup.MarginLayoutParams, start: Int, end: Int)

    abstract fun getMargin(params: ViewGroup.MarginLayoutParams): Int

    abstract fun getSlideOffset(position: Int): Float

    abstract fun getExpandedOffset(): Int

    abstract fun getHiddenOffset(): Int

    abstract fun getMaxOffset(): Int

    abstract fun getMinOffset(): Int

    abstract fun getOuterEdge(view: View): Int

    abstract fun getParentEdge(parent: CoordinatorLayout): Int

    abstract fun getSheetEdge(): Int

    abstract fun isExpandingOutwards(velocity: Float): Boolean

    abstract fun isReleasedNearInnerEdge(view: View): Boolean

    abstract fun isSwipeSignificant(xVelocity: Float, yVelocity: Float): Boolean

    abstract fun setValue(value: String)
}
