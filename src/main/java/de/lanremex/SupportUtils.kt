package de.lanremex

import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.gms.internal.contextmanager.zzbj
import de.pellatec.truth.Base64Codec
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
         * Created on the first executeTaskDelayed call and reused for every later task.
         */
        @JvmField
        var scheduledExecutor: ScheduledExecutorService? = null

        @JvmStatic
        @Throws(IOException::class)
        fun readEmojiMetadata(buffer: MappedByteBuffer): androidx.emoji2.text.flatbuffer.b {
            val duplicate = buffer.duplicate()
            duplicate.order(ByteOrder.BIG_ENDIAN)
            (duplicate as Buffer).position(duplicate.position() + 4)
            // The count is unsigned 16-bit; more than 100 tables is rejected rather than scanned.
            val tableCount = duplicate.short.toInt() and 0xffff
            if (tableCount > 100) {
                throw IOException("Cannot read metadata.")
            }
            (duplicate as Buffer).position(duplicate.position() + 6)
            var metaOffset = -1L
            for (table in 0 until tableCount) {
                val tag = duplicate.int
                (duplicate as Buffer).position(duplicate.position() + 4)
                // Read as unsigned 32-bit into a Long, so offsets above Int.MAX_VALUE do not turn
                // negative.
                val offset = duplicate.int.toLong() and 0xffffffffL
                (duplicate as Buffer).position(duplicate.position() + 4)
                // "meta" table tag
                if (1835365473 == tag) {
                    metaOffset = offset
                    break
                }
            }
            if (metaOffset != -1L) {
                // Moves from just past the last scanned entry to the table start; the next 12
                // bytes are skipped to reach the group count.
                val skip = (metaOffset - duplicate.position()).toInt()
                (duplicate as Buffer).position(duplicate.position() + skip)
                (duplicate as Buffer).position(duplicate.position() + 12)
                val groupCount = duplicate.int.toLong() and 0xffffffffL
                var group = 0
                while (group < groupCount) {
                    // Each group entry is 12 bytes: tag, offset from the table start, and a third
                    // int that is read and dropped.
                    val tag = duplicate.int
                    val offset = duplicate.int.toLong() and 0xffffffffL
                    duplicate.int
                    // "Emji" or "emji" group tag
                    if (1164798569 != tag && 1701669481 != tag) {
                        group++
                        continue
                    }
                    (duplicate as Buffer).position((offset + metaOffset).toInt())
                    // The group offset is relative to the table, hence offset + metaOffset. The
                    // flatbuffer itself is little-endian, unlike the directory.
                    val metadataList = androidx.emoji2.text.flatbuffer.b()
                    duplicate.order(ByteOrder.LITTLE_ENDIAN)
                    // Both offsets are relative. If position 1000 holds 24, the root is 1024; if
                    // 1024 holds 16, the vtable starts at 1008, and its first short goes into c.
                    val rootOffset = duplicate.position() + duplicate.getInt(duplicate.position())
                    metadataList.d = duplicate
                    metadataList.a = rootOffset
                    val vtableStart = rootOffset - duplicate.getInt(rootOffset)
                    metadataList.b = vtableStart
                    metadataList.c = (metadataList.d as ByteBuffer).getShort(vtableStart).toInt()
                    return metadataList
                }
            }
            // Reached when no table or no group carries an accepted tag.
            throw IOException("Cannot read metadata.")
        }

        /**
         * Before O the tooltip is handled by hand. A handler active for this view is cleared
         * first. Empty text also drops a pending handler for this view and removes the long-click
         * and hover listeners.
         */
        @JvmStatic
        fun setTooltipText(view: View, text: CharSequence?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                androidx.appcompat.widget.o1.a(view, text)
                return
            }
            val activeHandler = androidx.appcompat.widget.q1.k
            if (activeHandler != null && activeHandler.a === view) {
                androidx.appcompat.widget.q1.b(null)
            }
            if (TextUtils.isEmpty(text)) {
                val pendingHandler = androidx.appcompat.widget.q1.l
                if (pendingHandler != null && pendingHandler.a === view) {
                    pendingHandler.a()
                }
                view.setOnLongClickListener(null)
                view.isLongClickable = false
                view.setOnHoverListener(null)
                return
            }
            androidx.appcompat.widget.q1(view, text)
        }

        /**
         * true -> 1, false -> 0, null -> -1. decodeBoolean reverses this.
         */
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

        /**
         * The callback gets (element, index, array) for each present index. A result whose k()
         * equals stopValue ends the loop without being stored. When keepValue is set, only
         * matching results are kept. Kept results stay at their original index, so the result can
         * be sparse.
         */
        @JvmStatic
        fun applyCallback(
            array: com.google.android.gms.internal.measurement.e,
            source: com.google.firebase.messaging.m,
            callback: com.google.android.gms.internal.measurement.n,
            stopValue: Boolean?,
            keepValue: Boolean?
        ): com.google.android.gms.internal.measurement.e {
            val result = com.google.android.gms.internal.measurement.e()
            val iterator = array.q()
            while (iterator.hasNext()) {
                val index = iterator.next() as Int
                if (!array.u(index)) {
                    continue
                }
                val value = callback.a(
                    source,
                    Arrays.asList<com.google.android.gms.internal.measurement.o>(
                        array.o(index),
                        com.google.android.gms.internal.measurement.h(index.toDouble()),
                        array
                    )
                )
                if (value.k() == stopValue) {
                    break
                }
                if (keepValue != null && value.k() != keepValue) {
                    continue
                }
                result.t(index, value)
            }
            return result
        }

        @JvmStatic
        fun decodeBoolean(value: Byte): Boolean? {
            // Any byte other than 0 or 1, including -1, decodes to null.
            if (value.toInt() != 0) {
                if (value.toInt() != 1) {
                    return null
                }
                return true
            }
            return false
        }

        /**
         * Without an initial value, the first element (or the last when right-to-left) seeds the
         * accumulator and is never passed to the callback. An empty array then throws. With length
         * 3 left-to-right, index 0 seeds and the callback runs for 1 and 2.
         */
        @JvmStatic
        fun reduceArray(
            array: com.google.android.gms.internal.measurement.e,
            source: com.google.firebase.messaging.m,
            args: ArrayList<*>,
            leftToRight: Boolean
        ): com.google.android.gms.internal.measurement.o? {
            var step = -1
            org.osmdroid.config.a.z0("reduce", args, 1)
            org.osmdroid.config.a.A0(2, "reduce", args)
            val callbackArg = args[0] as com.google.android.gms.internal.measurement.o
            val callback = (source.b as com.google.android.gms.common.api.internal.r).q(source, callbackArg)
            if (callback !is com.google.android.gms.internal.measurement.i) {
                throw IllegalArgumentException("Callback should be a method")
            }
            var accumulator: com.google.android.gms.internal.measurement.o?
            if (args.size == 2) {
                val initialArg = args[1] as com.google.android.gms.internal.measurement.o
                accumulator = (source.b as com.google.android.gms.common.api.internal.r).q(source, initialArg)
                if (accumulator is com.google.android.gms.internal.measurement.g) {
                    throw IllegalArgumentException("Failed to parse initial value")
                }
            } else {
                if (array.n() == 0) {
                    throw IllegalStateException("Empty array with no initial value error")
                }
                accumulator = null
            }
            val length = array.n()
            var index = if (leftToRight) 0 else length - 1
            val end = if (leftToRight) length - 1 else 0
            if (leftToRight) {
                step = 1
            }
            if (accumulator == null) {
                accumulator = array.o(index)
                index += step
            }
            // True while index has not passed end in either direction. Right-to-left, index -1
            // gives (0 - (-1)) * -1 = -1, which stops the loop.
            while ((end - index) * step >= 0) {
                if (array.u(index)) {
                    accumulator = callback.a(
                        source,
                        Arrays.asList<com.google.android.gms.internal.measurement.o>(
                            accumulator,
                            array.o(index),
                            com.google.android.gms.internal.measurement.h(index.toDouble()),
                            array
                        )
                    )
                    if (accumulator is com.google.android.gms.internal.measurement.g) {
                        throw IllegalStateException("Reduce operation failed")
                    }
                }
                index += step
            }
            return accumulator
        }

        /**
         * Returns "" before O or when nothing matches.
         */
        @JvmStatic
        fun extractAlphaName(input: String): String? {
            val nameMatcher = Pattern.compile("(mAlphaLong\\s*?\\=\\s*?(?<AlphaName>\\w+))")
            val matcher = nameMatcher.matcher(input)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && matcher.find()) {
                return com.google.android.material.textfield.f.j(matcher)
            }
            return ""
        }

        /**
         * Each call schedules the task 500 ms ahead on one shared pool of 5 threads.
         */
        @JvmStatic
        fun executeTaskDelayed(task: StateTask) {
            val taskRunnable = BackgroundTask(2, task)

            var executor = scheduledExecutor
            if (executor == null) {
                // Double-Checked locking
                synchronized(SupportUtils::class.java) {
                    // The re-check under the lock stops two racing first callers from each
                    // creating a pool.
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
        fun isValidNetworkName(name: String?): Boolean {
            // Any non-empty name with a non-digit character gives false; "123" and null give true.
            if (name != null
                && name != ""
                && name != " "
                && name != "mAlphaLong"
                && name != "mAlphaShort"
            ) {
                val regex = Pattern.compile("[0-9]+")
                if (!regex.matcher(name).matches()) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun Base64Codec.decodeBase64(value: String): ByteArray {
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
                // StringBuilder appends the text "null" for a null CharSequence.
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

        /**
         * One worker and a queue of one, so at most one task runs and one waits. Further
         * submissions are dropped silently by DiscardPolicy. The idle thread ends after 60 s.
         */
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
        fun contextRequest(vararg types: Int): zzbj {
            com.google.android.gms.common.internal.y.a(types.isNotEmpty())

            val builder = com.google.android.gms.internal.contextmanager.A.j()
            if (builder.c) {
                builder.f()

                builder.c = false
            }
            com.google.android.gms.internal.contextmanager.A.k(
                builder.b as com.google.android.gms.internal.contextmanager.A, 2
            )
            if (builder.c) {
                builder.f()

                builder.c = false
            }
            com.google.android.gms.internal.contextmanager.A.l(
                builder.b as com.google.android.gms.internal.contextmanager.A
            )
            for (type in types) {
                // A mapped value of 0 is replaced by 5. The c/f() check before each write repeats
                // the one above.
                var fplType = com.google.android.datatransport.runtime.backends.c.a(type)
                if (fplType == 0) {
                    fplType = 5
                }
                if (builder.c) {
                    builder.f()

                    builder.c = false
                }
                com.google.android.gms.internal.contextmanager.A.m(
                    builder.b as com.google.android.gms.internal.contextmanager.A, fplType
                )
            }
            val request = builder.c() as com.google.android.gms.internal.contextmanager.A
            return zzbj.zza(com.google.android.gms.internal.contextmanager.h(request))
        }

        /**
         * A lone element folds exactly once. get matches only its own key, and minusKey of its own
         * key leaves the empty context.
         */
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
                // Adding the empty context returns this element unchanged.
                context === EmptyCoroutineContext -> this
                else -> context.fold<CoroutineContext>(this, kotlin.coroutines.j.c)
            }
    }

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
