/*
 * Each instance takes on one unrelated role, chosen by the integer mode and by which constructor
 * built it, and keeps that role's state in the three untyped slots payload, holder and extra. The
 * roles include image-type detection and bitmap decoding, tracking of active resources through a
 * reference queue, ViewModel lookup, emoji sequence matching, scheduling upload jobs, handling
 * upload results, waiting for an analytics callback, sizing an extended floating action button and
 * formatting a deep-link request. Methods cast the slots to the types their role's constructor
 * stored, and most do not check mode. A method called on an instance built for another role fails
 * with a ClassCastException or reads unrelated data.
 */
package app.dispatch

import android.animation.ValueAnimator
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.LocationManager
import android.net.Uri
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.os.PersistableBundle
import android.text.Editable
import android.text.Selection
import android.util.Base64
import android.util.Log
import android.view.Choreographer
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.emoji2.text.b0_2
import androidx.lifecycle.n0_2
import androidx.lifecycle.r0_2
import androidx.lifecycle.t0_2
import androidx.lifecycle.u0_2
import androidx.lifecycle.u_2
import androidx.lifecycle.v0_2
import androidx.lifecycle.v_2
import androidx.lifecycle.x0
import androidx.lifecycle.y0_2
import androidx.work.impl.WorkDatabase_Impl
import b4.s_2
import b4.t_2
import com.bumptech.glide.load.`ImageHeaderParser$ImageType` as ImageType
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.internal.measurement.c5_2
import com.google.android.gms.internal.measurement.m4_2
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.firebase.encoders.EncodingException
import d3.w_2
import f.g0_2
import app.consent.a0_2
import app.consent.a3_2
import app.consent.c0_2
import app.consent.d0_2
import app.consent.g4_2
import app.consent.n2_2
import app.consent.n4_2
import app.consent.s4_2
import app.consent.u1_2
import app.consent.v1_2
import app.consent.y_2
import app.consent.z0_2
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.IOException
import java.lang.ref.ReferenceQueue
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.Adler32
import k3.x_2

/**
 * One slot can hold a different type in each role: for example, holder is a parser list in mode 27
 * but an array pool in mode 26.
 */
class ModeDispatcher : d4.b_2, g6.k_2, a3_2, z0_2, k7.b_2, k7.a_2 {

    companion object {
        @JvmField
        var sharedInstance: ModeDispatcher? = null

        /**
         * Deletes a whole b0_2 span in one key press and returns true. Returns false when the key
         * had modifiers, the selection is not a collapsed cursor, or no span qualifies. With mode
         * true, a span starting at the cursor qualifies; with mode false, a span ending at it. A
         * cursor strictly inside a span qualifies either way.
         */
        @JvmStatic
        fun hasNoModifiers(editable: Editable, event: KeyEvent, mode: Boolean): Boolean {
            if (!KeyEvent.metaStateHasNoModifiers(event.metaState))
                return false
            val begin = Selection.getSelectionStart(editable)
            val end = Selection.getSelectionEnd(editable)
            // getSelectionStart/End return -1 when there is no selection. A non-empty range is
            // left for normal editing to handle.
            if (begin == -1 || end == -1 || begin != end)
                return false
            val spans = editable.getSpans(begin, end, b0_2::class.java)
            if (spans.isNullOrEmpty())
                return false
            spans.forEach { span ->
                val spanStart = editable.getSpanStart(span)
                val spanEnd = editable.getSpanEnd(span)
                // For a span over 3..7: a cursor at 3 qualifies only when mode is true, a cursor
                // at 7 only when mode is false, and a cursor at 5 always qualifies.
                if ((mode && spanStart == begin) || (!mode && spanEnd == begin) || (begin > spanStart && begin < spanEnd)) {
                    editable.delete(spanStart, spanEnd)
                    // Only the first qualifying span is removed, and the method returns right
                    // after the deletion.
                    return true
                }
            }
            return false
        }
    }

    /**
     * Selects the branch taken by clone, get, b, decodeBitmap, readImageType and toString. The
     * other methods ignore it and rely only on the slot types.
     */
    @JvmField
    var mode: Int = 0
    @JvmField
    var payload: Any? = null
    @JvmField
    var holder: Any? = null
    @JvmField
    var extra: Any? = null

    /**
     * Sets only mode and leaves all three slots null. clone uses this constructor for mode 9 and
     * then fills the slots itself.
     */
    constructor(mode: Int, flag: Boolean) {
        this.mode = mode
    }

    /**
     * The arguments map directly onto payload, holder and extra. get() uses this constructor to
     * build mode 18 instances.
     */
    constructor(payload: Any?, holder: Any?, extra: Any?, mode: Int) {
        this.mode = mode
        this.payload = payload
        this.holder = holder
        this.extra = extra
    }

    /**
     * Same slots as the four-argument constructor, but the first argument goes to extra. The flag
     * is not read.
     */
    constructor(extra: Any?, payload: Any?, holder: Any?, mode: Int, flag: Boolean) {
        this.mode = mode
        this.extra = extra
        this.payload = payload
        this.holder = holder
    }

    /**
     * Modes 15 and 23 get their own setup. Any other mode gets the active-resource layout: a
     * HashMap in payload and a ReferenceQueue in holder, as trackActiveResource and
     * onResourceReleased expect. That branch also starts a task for this instance on a new
     * single-thread executor.
     */
    constructor(mode: Int) {
        this.mode = mode
        when (mode) {
            15 -> {
                val id = UUID.randomUUID().toString()
                tc.l_2.s
                payload = d0_2.g(id)
                holder = fc.w_2.e
                extra = ArrayList<Any?>()
            }
            23 -> {
                payload = ArrayList<Any?>()
                holder = null
                // Mode 23: addStateAnimator appends entries to the payload list and attaches this
                // shared extra listener to every animator it receives.
                extra = g6.f_2(3, this)
            }
            else -> {
                val executor = Executors.newSingleThreadExecutor(d3.a_2(0))
                payload = HashMap<Any?, Any?>()
                holder = ReferenceQueue<Any?>()
                executor.execute(androidx.activity.j_2(6, this))
            }
        }
    }

    /**
     * Mode 29: holder is a private lock object that o() synchronizes on. payload is the object
     * whose o(bundle) that method calls.
     */
    constructor(logger: h5.a_2) {
        mode = 29
        val timeUnit = TimeUnit.MILLISECONDS
        holder = Any()
        payload = logger
    }
    /**
     * Passes 0 as flags. The three-argument overload ignores the flags and supplies i1.a_2.b as
     * the default creation extras.
     */
    constructor(store: y0_2, factory: x0) : this(store, factory, 0)
    constructor(store: y0_2, factory: x0, flags: Int) : this(store, factory, i1.a_2.b)
    /**
     * Takes the store from owner.g(). The extras come from owner.e() when the owner is an
     * androidx.lifecycle.i_2, otherwise from i1.a_2.b.
     */
    constructor(owner: androidx.lifecycle.z0_2, factory: x0) : this(
        owner.g(),
        factory,
        if (owner is androidx.lifecycle.i_2) owner.e() else i1.a_2.b
    )
    /**
     * Mode 3: the no-argument Handler binds to the Looper of the constructing thread, so
     * postLifecycleEvent posts runnables to that thread.
     */
    constructor(provider: v_2) {
        mode = 3
        payload = u_2(provider)
        holder = Handler()
    }
    /**
     * Mode 1: Choreographer.getInstance() returns the instance for the calling thread, and that
     * thread must have a Looper.
     */
    constructor(callback: p8.c_2) {
        mode = 1
        payload = callback
        holder = Choreographer.getInstance()
        extra = a1.a_2(this)
    }
    /**
     * Mode 4: getViewModelByKey reads payload as the store, holder as the factory and extra as the
     * default creation extras.
     */
    constructor(store: y0_2, factory: x0, defaultCreationExtras: i1.b_2) {
        mode = 4
        payload = store
        holder = factory
        extra = defaultCreationExtras
    }
    constructor(context: Context, locationManager: LocationManager) {
        mode = 14
        payload = context
        holder = locationManager
        extra = g0_2()
    }
    /**
     * Uses mode 0, which is also the default value of the field.
     */
    constructor(database: WorkDatabase_Impl) {
        mode = 0
        payload = database
        b_2(database, 4)
        holder = h(database, 2)
        extra = h(database, 3)
    }
    /**
     * Mode 28: payload depends on the API level: k6.e_2 on 34 and above, k6.c_2 on 33, and null
     * below 33.
     */
    constructor(callback: k6.b_2, view: View) {
        mode = 28
        payload = if (Build.VERSION.SDK_INT >= 34) k6.e_2() else if (Build.VERSION.SDK_INT >= 33) k6.c_2() else null
        holder = callback
        extra = view
    }
    /**
     * Mode 2: each IntArray in codePoints is built into a String of those code points. That string
     * is run once through processEmojiSpans with a limit of one match, and loadStrategy true skips
     * the glyph check. An empty set does no such work.
     */
    constructor(repository: i_2, factory: q6.e_2, glyphChecker: androidx.emoji2.text.e_2, codePoints: Set<*>) {
        mode = 2
        payload = factory
        holder = repository
        extra = glyphChecker
        if (!codePoints.isEmpty()) {
            for (cs in codePoints as Set<IntArray>) {
                val text = String(cs, 0, cs.size)
                val callback = androidx.emoji2.text.t_2(text, 0)
                processEmojiSpans(text, 0, text.length, 1, true, callback)
            }
        }
    }
    /**
     * Mode 24: keeps the data URI, action and MIME type, any of which may be null. toString prints
     * only the non-null ones.
     */
    constructor(intent: Intent) {
        mode = 24
        val data = intent.data
        val action = intent.action
        val type = intent.type
        payload = data
        holder = action
        extra = type
    }
    /**
     * Mode 13: onResourceReleased requires extra to hold a d3.o_2, which this constructor stores
     * there.
     */
    constructor(listener: d3.o_2, cache: s3.f_2, jobFactory: d3.s_2) {
        mode = 13
        extra = listener
        holder = cache
        payload = jobFactory
    }
    /**
     * Mode 27: payload is the array pool, holder the parser list and extra the descriptor
     * rewinder. readImageType and decodeBitmap read this layout in their fallback branch.
     */
    constructor(descriptor: ParcelFileDescriptor, parsers: ArrayList<*>?, arrayPool: e3.g?) {
        mode = 27
        w3.f_2.c(arrayPool, "Argument must not be null")
        payload = arrayPool
        w3.f_2.c(parsers, "Argument must not be null")
        holder = parsers
        extra = com.bumptech.glide.load.data.i_2(descriptor)
    }
    /**
     * Mode 26: payload is the stream rewinder, holder the array pool and extra the parser list.
     * This order differs from mode 27, so every reader must branch on mode.
     */
    constructor(source: w3.k_2, parsers: ArrayList<*>?, arrayPool: e3.g?) {
        mode = 26
        w3.f_2.c(arrayPool, "Argument must not be null")
        holder = arrayPool
        w3.f_2.c(parsers, "Argument must not be null")
        extra = parsers
        payload = com.bumptech.glide.load.data.i_2(source, arrayPool)
    }

    /**
     * Counts response codes 200, 204 and 304 with no throwable as success, and anything else as
     * failure. For example, 304 with no throwable records status 1, and 500 records status 2. The
     * status is queued as a v1_2 task on the repository before waiting threads are woken, so they
     * resume only after the write has been submitted.
     */
    override fun a(code: Int, throwable: Throwable?, extras: ByteArray?) {
        val service = payload as n2_2
        val cookie = holder as AtomicReference<Any?>
        val event = extra as g4_2
        service.j()
        val isSuccess = ((code == 200 || code == 204 || code == 304) && throwable == null)
        if (isSuccess) {
            service.c().C.c(event.p, "[sgtm] Upload succeeded for row_id")
        } else {
            service.c().x.e("[sgtm] Upload failed for row_id. response, exception", event.p, code, throwable)
        }
        val repository = (service.p as u1_2).s()
        // The status object combines the outcome code (1 or 2) with the event's p and u values.
        val status = i5.d(if (isSuccess) 1 else 2, event.p, event.u)
        repository.j()
        repository.o()
        val response = repository.C(true)
        val task = v1_2(5)
        task.r = repository
        task.q = response
        task.s = status
        repository.u(task)
        service.c().C.b(event.p, if (isSuccess) "SUCCESS" else "FAILURE", "[sgtm] Updated status for row_id")
        // notifyAll must be called while holding the cookie's monitor, and setting the result
        // inside the same block means a woken waiter always sees it.
        synchronized(cookie) {
            cookie.set(isSuccess)
            (cookie as java.lang.Object).notifyAll()
        }
    }
    /**
     * In mode 21, only 200 or 204 with no throwable counts as success; unlike a(), 304 is a
     * failure here. On success, the store records J(repository). On failure, a snippet of the body
     * is logged and the store records d0(repository). Every other mode passes the whole result to
     * n4_2.C, using payload as the app id and holder as the list.
     */
    override fun b(name: String?, code: Int, throwable: Throwable?, bytes: ByteArray?, headers: Map<*, *>?) {
        when (this.mode) {
            21 -> {
                val bytes2 = bytes
                val throwable2 = throwable
                val event = this.extra as n4_2
                val appId = this.payload as String?
                val repository = (this.holder as s4_2).a
                c5_2.o(event)
                try {
                    // A null body becomes an empty array, so the failure branch can always decode
                    // it.
                    val body = bytes2 ?: ByteArray(0)
                    if ((code == 200 || code == 204) && throwable2 == null) {
                        val store = event.r
                        n4_2.w(store)
                        store.J(repository)
                        event.c().C.b(appId, code, "Successfully uploaded batch from upload queue. appId, status")
                        if (event.Y().t(null, y_2.H0)) {
                            val queue = event.q
                            n4_2.w(queue)
                            // When the H0 flag is on and the queue reports b0(), an app that still
                            // has pending rows (x0) goes to Z(appId) instead of L().
                            if (queue.b0()) {
                                val pendingStore = event.r
                                n4_2.w(pendingStore)
                                if (pendingStore.x0(appId)) {
                                    event.Z(appId)
                                    // This return still runs the finally block, so J is cleared
                                    // and I() is called on every path.
                                    return
                                }
                            }
                        }
                        event.L()
                    } else {
                        val text = String(body, StandardCharsets.UTF_8)
                        // Keeps at most 32 characters: a 100-character body logs its first 32, and
                        // a 10-character body logs all 10.
                        val snippet: Any = text.substring(0, Math.min(32, text.length))
                        event.c().z.e("Network upload failed. Will retry later. appId, status, error", appId, code,
                            if (throwable != null) throwable2 else snippet)
                        val store = event.r
                        n4_2.w(store)
                        store.d0(repository)
                        event.L()
                    }
                } finally {
                    // Runs after success, failure and exceptions alike, resetting J before I() is
                    // called.
                    event.J = false
                    event.I()
                }
            }
            else -> (this.extra as n4_2).C(true, code, throwable, bytes, this.payload as String?, this.holder as ArrayList<*>?)
        }
    }

    /**
     * A W of -1 defers to payload's c(); 0 or -2 uses the measured height of holder's q view; any
     * other value is returned as the height itself.
     */
    override fun c(): Int {
        return when (val height = (extra as ExtendedFloatingActionButton).W) {
            -1 -> (payload as m4_2).c()
            0, -2 -> (holder as g6.e_2).q.measuredHeight
            else -> height
        }
    }
    /**
     * Only mode 9 can be copied: payload is cloned, and the copy's holder is a further clone of
     * that new payload. Each element of extra is cloned into a fresh list, so the copy shares no
     * element with this list.
     */
    @Throws(CloneNotSupportedException::class)
    fun clone(): Any {
        return when (this.mode) {
            9 -> {
                val cloneC = (payload as com.google.android.gms.internal.measurement.c_2).clone() as com.google.android.gms.internal.measurement.c_2
                val clonedElement = ModeDispatcher(9, false)
                clonedElement.payload = cloneC
                clonedElement.holder = cloneC.clone() as com.google.android.gms.internal.measurement.c_2
                clonedElement.extra = ArrayList<Any?>()
                val originalList = this.extra as ArrayList<*>
                for (item in originalList) {
                    val clonedContent = item as com.google.android.gms.internal.measurement.c_2
                    (clonedElement.extra as ArrayList<Any?>).add(
                        clonedContent.clone() as com.google.android.gms.internal.measurement.c_2
                    )
                }
                clonedElement
            }
            // This class is not Cloneable, so every other mode fails like Object.clone().
            else -> throw CloneNotSupportedException(javaClass.name)
        }
    }

    /**
     * Runs under this instance's monitor, like the removal in onResourceReleased. The new
     * reference is registered with the holder queue. When the key already had a reference, the old
     * one has its c cleared and clear() called, which drops its referent without enqueuing it.
     */
    @Synchronized
    fun trackActiveResource(key: b3.e_2?, resource: w_2?) {
        val reference = d3.b_2(key, resource, holder as ReferenceQueue<Any?>)
        val removed = (payload as HashMap<Any?, Any?>).put(key, reference) as d3.b_2?
        if (removed != null) {
            removed.c = null
            removed.clear()
        }
    }
    /**
     * Returns the button's P value unchanged.
     */
    override fun e(): Int {
        return (extra as ExtendedFloatingActionButton).P
    }
    /**
     * Each call attaches the same shared extra listener to the animator and records the state
     * array with the animator as an a0_2 in the payload list.
     */
    fun addStateAnimator(state: IntArray, animator: ValueAnimator) {
        val animatorListener = a0_2(state, animator)
        animator.addListener(extra as g6.f_2)
        (payload as ArrayList<Any>).add(animatorListener)
    }
    override fun g(): Int {
        return (extra as ExtendedFloatingActionButton).O
    }

    /**
     * Mode 6 builds a t_2 from new d0_2(12) and c0_2(12) values plus the current values of the
     * three providers in the slots. Every other mode returns a new mode 18 instance holding the
     * provided Context, i4.d and h4.a_2 in payload, holder and extra.
     */
    override fun get(): Any {
        return when (mode) {
            6 -> t_2(
                d0_2(12),
                c0_2(12),
                (payload as s_2).get() as g4.d,
                (holder as s7.c_2).get() as a4.s_2,
                (extra as n8.s_2).get() as i_2
            )
            else -> ModeDispatcher(
                (payload as k9.a_2).get() as Context?,
                (holder as k9.a_2).get() as i4.d?, (extra as i7.b_2).get() as h4.a_2?, 18
            )
        }
    }
    /**
     * Requires payload (the backend name) and extra (the priority); holder's byte array is
     * optional. When both are null, the error message is "Missing required properties: backendName
     * priority".
     */
    fun buildTransportContext(): b4.j_2 {
        var str = ""
        if (payload as String? == null) {
            str = " backendName"
        }
        if (extra as y3.d? == null) {
            str = "$str priority"
        }
        if (str.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$str")
        }
        return b4.j_2(payload as String, holder as ByteArray?, extra as y3.d)
    }
    /**
     * Mirrors c() for width: V of -1 asks payload, 0 or -2 asks holder's i(), and any other value
     * is returned as is.
     */
    override fun i(): Int {
        return when (val width = (extra as ExtendedFloatingActionButton).V) {
            -1 -> (payload as m4_2).i()
            0, -2 -> (holder as g6.e_2).i()
            else -> width
        }
    }
    /**
     * Removes the map entry under the monitor. It returns without notifying when the reference's b
     * is false or its c is null. Otherwise it builds w_2 from the resource and hands it to extra's
     * e() after the monitor is released, so the callback runs without holding this lock.
     */
    fun onResourceReleased(reference: d3.b_2) {
        val resource = synchronized(this) {
            (payload as HashMap<Any?, Any?>).remove(reference.a)
            if (!reference.b) {
                return
            }
            reference.c ?: return
        }
        val released = w_2(resource, true, false, reference.a, extra as d3.o_2)
        (extra as d3.o_2).e(reference.a, released)
    }
    /**
     * Mode 25 decodes from payload's ByteBuffer after passing it through w3.b_2.c. Mode 26 calls
     * reset() on the shared stream first, because readImageType reads from that same stream and
     * also resets before reading. Any other mode decodes from the descriptor returned by extra's
     * rewinder.
     */
    fun decodeBitmap(options: BitmapFactory.Options?): Bitmap? {
        return when (mode) {
            25 -> {
                val byteBuffer2 = w3.b_2.c(payload as ByteBuffer)
                val inputStream = w3.a_2(byteBuffer2)
                BitmapFactory.decodeStream(inputStream, null, options)
            }
            26 -> {
                val arrayPoolStream = (payload as com.bumptech.glide.load.data.i_2).q as x_2
                arrayPoolStream.reset()
                BitmapFactory.decodeStream(arrayPoolStream, null, options)
            }
            else -> BitmapFactory.decodeFileDescriptor(
                (extra as com.bumptech.glide.load.data.i_2).e().fileDescriptor, null, options
            )
        }
    }
    /**
     * Looks up the encoder by the object's exact runtime class, so an encoder registered for a
     * supertype is not found and EncodingException is thrown. The context writes into stream and
     * uses holder's map and extra as its other inputs.
     */
    @Throws(IOException::class)
    fun encodeObject(stream: ByteArrayOutputStream, o: Any) {
        val hashMap = payload as HashMap<Class<*>, z7.a_2<*>>
        val objectEncoderContext = c8.f_2(stream, hashMap, holder as HashMap<Class<*>, Any>, extra as z7.c_2)
        val encoder = hashMap[o::class.java]
            ?: throw EncodingException("No encoder for ${o::class.java}")
        (encoder as z7.a_2<Any>).a(o, objectEncoderContext)
    }

    /**
     * A V or W of 0 becomes -2, which ViewGroup.LayoutParams treats as WRAP_CONTENT. For example,
     * V=0 and W=120 give width WRAP_CONTENT and height 120.
     */
    override fun n(): ViewGroup.LayoutParams {
        val extendedFab = extra as ExtendedFloatingActionButton
        return ViewGroup.LayoutParams(
            if (extendedFab.V == 0) -2 else extendedFab.V,
            if (extendedFab.W != 0) extendedFab.W else -2
        )
    }
    /**
     * Serialized on holder's lock. The latch is stored in extra before payload.o() is called, so
     * an _ae callback that arrives during or after that call finds it. The thread then waits up to
     * 500 ms; a timeout or an interrupt is only logged, and extra is cleared on every path.
     */
    override fun o(bundle: Bundle?) {
        synchronized(holder!!) {
            val logger = j7.b_2.a
            logger.e("Logging event _ae to Firebase Analytics with params $bundle")
            extra = CountDownLatch(1)
            (payload as h5.a_2).o(bundle)
            logger.e("Awaiting app exception callback from Analytics...")
            try {
                if ((extra as CountDownLatch).await(500L, TimeUnit.MILLISECONDS)) {
                    logger.e("App exception callback received from Analytics listener.")
                } else {
                    logger.f("Timeout exceeded while awaiting app exception callback from Analytics listener.", null as Throwable?)
                }
            } catch (exception: InterruptedException) {
                Log.e("FirebaseCrashlytics",
                    "Interrupted while awaiting app exception callback from Analytics listener.", null as Throwable?)
            }
            extra = null
        }
    }
    /**
     * Counts down only for the _ae event, and only while o() has a latch installed; every other
     * event, or an event arriving with no latch, is ignored.
     */
    override fun onEvent(name: String?, params: Bundle?) {
        val countDownLatch = extra as CountDownLatch?
        if (countDownLatch != null && "_ae" == name) {
            countDownLatch.countDown()
        }
    }
    /**
     * canonicalName is null for local and anonymous classes, which are rejected. Otherwise, a
     * class a.b.Foo gets the key "androidx.lifecycle.ViewModelProvider.DefaultKey:a.b.Foo".
     */
    fun getViewModel(modelClass: Class<*>): u0_2 {
        val canonicalName = modelClass.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        return getViewModelByKey(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName")
    }

    /**
     * Returns the cached value when it is an instance of modelClass. If the factory is an r0_2
     * with a non-null s, n0_2.a is applied to that value first. Otherwise it creates a model with
     * the default extras plus the key, stores it, and calls b() on any value it replaced,
     * including a cached value of another class.
     */
    fun getViewModelByKey(modelClass: Class<*>, key: String): u0_2 {
        val factory = holder as x0?
        val store = payload as y0_2
        val viewModelStore = store.a
        val viewModel = viewModelStore[key] as u0_2?
        if (modelClass.isInstance(viewModel)) {
            val owner = if (factory is r0_2) factory else null
            if (owner != null) {
                val checkedViewModel = viewModel!!
                val savedStateController = owner.s
                if (savedStateController != null) {
                    n0_2.a(checkedViewModel, owner.t!!, savedStateController)
                }
            }
            return viewModel as u0_2
        }
        val extras = i1.c_2(extra as i1.b_2?)
        val questionMarkKey = v0_2.q
        extras.a.put(questionMarkKey, key)
        val viewModel2: u0_2 = try {
            // Calls the two-argument g() first. If the factory's class does not implement it, the
            // JVM throws AbstractMethodError and the one-argument e() is used instead.
            factory!!.g(modelClass, extras)
        } catch (exception: AbstractMethodError) {
            factory!!.e(modelClass)
        }
        val removed = viewModelStore.put(key, viewModel2) as u0_2?
        removed?.b()
        return viewModel2
    }
    /**
     * Modes 25 and 26 delegate to m2.c0_2, mode 26 after resetting its shared stream. The fallback
     * tries each parser in order, each on a fresh stream over the descriptor. The first result
     * other than UNKNOWN wins, and an empty list or all-UNKNOWN results give UNKNOWN.
     */
    @Throws(IOException::class)
    fun readImageType(): ImageType {
        when (mode) {
            25 -> {
                return m2.c0_2.n(holder as List<b3.d>, w3.b_2.c(payload as ByteBuffer))
            }
            26 -> {
                val provider = extra as List<b3.d>
                val arrayPoolStream = (payload as com.bumptech.glide.load.data.i_2).q as x_2
                arrayPoolStream.reset()
                return m2.c0_2.m(provider, arrayPoolStream, holder as e3.g)
            }
            else -> {
                val parsers = holder as List<b3.d>
                val parcelFileDescriptorRewinder = extra as com.bumptech.glide.load.data.i_2
                val arrayPool = payload as e3.g
                val size = parsers.size
                var position = 0
                while (position < size) {
                    val imageHeaderParser = parsers[position]
                    var arrayPoolInputStream: x_2? = null
                    val type = try {
                        arrayPoolInputStream = x_2(FileInputStream(parcelFileDescriptorRewinder.e().fileDescriptor), arrayPool)
                        imageHeaderParser.d(arrayPoolInputStream)
                    } catch (exception: Throwable) {
                        // On a failed parse, e() is still called on the stream and the rewinder
                        // before the exception is rethrown, matching the success path.
                        arrayPoolInputStream?.e()
                        parcelFileDescriptorRewinder.e()
                        throw exception
                    }
                    arrayPoolInputStream!!.e()
                    parcelFileDescriptorRewinder.e()
                    if (type != ImageType.UNKNOWN)
                        return type
                    position++
                }
                return ImageType.UNKNOWN
            }
        }
    }
    /**
     * The low two bits of metadata.c cache the answer: 0 means not yet checked, 1 means no glyph
     * and 2 means has glyph, while bit 4 is kept. For example, c=4 triggers a check; if hasGlyph
     * is true, c becomes 6 and the result is (6 and 3)==2, which is true. Later calls skip the
     * check.
     */
    fun hasGlyphForRange(
        charSequence: CharSequence,
        start: Int,
        end: Int,
        metadata: androidx.emoji2.text.a0_2
    ): Boolean {
        if ((metadata.c and 3) == 0) {
            val checker = extra as androidx.emoji2.text.i_2
            val table = metadata.b()
            val offset = table.a(8)
            if (offset != 0) {
                (table.s as ByteBuffer).getShort(offset + table.p)
            }
            val glyphChecker = checker as androidx.emoji2.text.e_2
            val builders = androidx.emoji2.text.e_2.b as ThreadLocal<StringBuilder?>
            if (builders.get() == null) {
                builders.set(StringBuilder())
            }
            // The builder is shared per thread, so setLength(0) clears text left over from the
            // previous call before characters start..end-1 are appended.
            val builder = builders.get()!!
            builder.setLength(0)
            var index = start
            while (index < end) {
                builder.append(charSequence[index])
                index++
            }
            val paint = glyphChecker.a
            val text = builder.toString()
            f0.d.a
            val hasGlyph = paint.hasGlyph(text)
            val flags = metadata.c and 4
            metadata.c = if (hasGlyph) flags or 2 else flags or 1
        }
        return (metadata.c and 3) == 2
    }
    fun postLifecycleEvent(event: androidx.lifecycle.m_2) {
        val oldRunnable = extra as t0_2?
        oldRunnable?.run()
        val runnable = t0_2(payload as u_2, event)
        extra = runnable
        (holder as Handler).postAtFrontOfQueue(runnable)
    }

    override fun toString(): String {
        return when (mode) {
            24 -> {
                val mimeType = extra as String?
                val action = holder as String?
                val builder = StringBuilder("NavDeepLinkRequest{")
                val uri = payload as Uri?
                if (uri != null) {
                    builder.append(" uri=")
                    builder.append(uri.toString())
                }
                if (action != null) {
                    builder.append(" action=")
                    builder.append(action)
                }
                if (mimeType != null) {
                    builder.append(" mimetype=")
                    builder.append(mimeType)
                }
                builder.append(" }").toString()
            }
            else -> super.toString()
        }
    }

    /**
     * Walks a trie of code points from holder's root, with builder.c as the current node and
     * builder.f as the number of code points matched. Each completed sequence is passed to
     * callback.f. The walk stops after emojiSequence matches or once the callback returns false,
     * and the method returns callback.a().
     */
    fun processEmojiSpans(
        charSequence: CharSequence,
        start: Int,
        end: Int,
        emojiSequence: Int,
        loadStrategy: Boolean,
        callback: androidx.emoji2.text.s_2
    ): Any? {
        val builder = androidx.emoji2.text.u_2((holder as i_2).c as androidx.emoji2.text.x_2)
        var i = start
        var codePointAt = Character.codePointAt(charSequence, i)
        var cp = 0
        var result = true
        outer@ while (true) {
            val currentStart = i
            // cp counts reported matches, and result holds the callback's last answer; either one
            // can end the scan before end is reached.
            while (i < end && cp < emojiSequence && result) {
                val children = builder.c.a
                val metadata = if (children == null) null else children.get(codePointAt) as androidx.emoji2.text.x_2?
                // 1: reset and restart after the first code point, 2: keep reading, 3: emoji sequence complete
                val action: Int
                if (builder.a != 2) {
                    if (metadata == null) {
                        builder.a()
                        action = 1
                    } else {
                        builder.a = 2
                        builder.c = metadata
                        builder.f = 1
                        action = 2
                    }
                } else if (metadata != null) {
                    builder.c = metadata
                    builder.f++
                    action = 2
                } else if (codePointAt == 65038) {
                    builder.a()
                    action = 1
                } else if (codePointAt != 65039) {
                    val current = builder.c
                    if (current.b != null) {
                        // A node reached after a single code point counts as complete only when
                        // builder.b() agrees; longer paths need only a non-null b.
                        if (builder.f == 1) {
                            if (!builder.b()) {
                                builder.a()
                                action = 1
                            } else {
                                builder.d = builder.c
                                builder.a()
                                action = 3
                            }
                        } else {
                            builder.d = current
                            builder.a()
                            action = 3
                        }
                    } else {
                        builder.a()
                        action = 1
                    }
                } else {
                    action = 2
                }
                builder.e = codePointAt
                when (action) {
                    1 -> {
                        // A restart resumes one code point after currentStart, the start of the
                        // failed match, not after i, so overlapping starts are still tried.
                        i = Character.charCount(Character.codePointAt(charSequence, currentStart)) + currentStart
                        if (i < end) {
                            codePointAt = Character.codePointAt(charSequence, i)
                        }
                        continue@outer
                    }
                    2 -> {
                        i += Character.charCount(codePointAt)
                        if (i < end) {
                            codePointAt = Character.codePointAt(charSequence, i)
                        }
                    }
                    else -> {
                        // When loadStrategy is false, sequences the font already draws are not
                        // reported. The scan restarts at i, because the completing code point was
                        // never consumed.
                        if (!loadStrategy && hasGlyphForRange(charSequence, currentStart, i, builder.d.b)) {
                            continue@outer
                        }
                        result = callback.f(charSequence, currentStart, i, builder.d.b)
                        cp++
                        continue@outer
                    }
                }
            }
            // Reports a match still open when the text ends. For example, with the path X then Y,
            // where Y's node has metadata, f is 2 at the end, so callback.f gets 0..2, provided
            // the limit and glyph conditions allow it.
            if (builder.a == 2 && builder.c.b != null && (builder.f > 1 || builder.b()) && cp < emojiSequence && result
                && (loadStrategy || !hasGlyphForRange(charSequence, currentStart, i, builder.c.b))) {
                callback.f(charSequence, currentStart, i, builder.c.b)
            }
            return callback.a()
        }
    }
    /**
     * Derives the job id from an Adler32 checksum over the package name, backend name, priority
     * (as 4 bytes) and extras, so the same context always maps to the same job. The upload is
     * delayed by the config's computed latency, and the job carries constraints and extras taken
     * from the config and the context.
     */
    fun scheduleUpload(context: b4.j_2?, attemptNumber: Int, force: Boolean) {
        val eventStoreConfig = extra as h4.a_2
        val applicationContext = payload as Context
        val componentName = ComponentName(applicationContext, JobInfoSchedulerService::class.java)
        val jobScheduler = applicationContext.getSystemService("jobscheduler") as JobScheduler
        val adler = Adler32()
        adler.update(applicationContext.packageName.toByteArray(Charset.forName("UTF-8")))
        val name = context!!.a
        val backendName = context.a
        adler.update(name.toByteArray(Charset.forName("UTF-8")))
        val buffer = ByteBuffer.allocate(4)
        val priority = context.c
        adler.update(buffer.putInt(l4.a_2.a(priority)).array())
        val extras = context.b
        if (extras != null) {
            adler.update(extras)
        }
        // The checksum is a value up to 2^32-1, and toInt keeps its low 32 bits, so ids can be
        // negative: 3000000000 becomes -1294967296.
        val jobId = adler.value.toInt()
        if (!force) {
            val allPendingJobs = jobScheduler.allPendingJobs
            val iterator = allPendingJobs.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                val pendingAttempt = (next.extras as BaseBundle).getInt("attemptNumber")
                if (next.id == jobId) {
                    // An equal or higher pending attempt means the job is already queued. A lower
                    // attempt breaks out of the loop, and scheduling the same id replaces that
                    // pending job.
                    if (pendingAttempt >= attemptNumber) {
                        b7.b_2.g(context, "JobInfoScheduler", "Upload for context %s is already scheduled. Returning...")
                        return
                    }
                    break
                }
            }
        }
        val rawQuery = (holder as i4.i_2).a().rawQuery(
            "SELECT next_request_ms FROM transport_contexts WHERE backend_name = ? and priority = ?",
            arrayOf(backendName, l4.a_2.a(priority).toString())
        )
        // If no row exists for this backend and priority, 0 is passed to the latency calculation.
        var nextRequestMs = 0L
        try {
            if (rawQuery.moveToNext()) {
                nextRequestMs = rawQuery.getLong(0)
            }
        } finally {
            rawQuery.close()
        }
        val builder = JobInfo.Builder(jobId, componentName)
        val h4Config = eventStoreConfig
        builder.setMinimumLatency(h4Config.a(priority, nextRequestMs, attemptNumber))
        val requiredConstraints = ((h4Config.b[priority] as h4.b_2).c as Set<*>)
        if (requiredConstraints.contains(h4.c_2.NETWORK_UNMETERED)) {
            // On JobInfo, network type 2 requires an unmetered network and 1 accepts any network.
            builder.setRequiredNetworkType(2)
        } else {
            builder.setRequiredNetworkType(1)
        }
        if (requiredConstraints.contains(h4.c_2.DEVICE_CHARGING)) {
            builder.setRequiresCharging(true)
        }
        if (requiredConstraints.contains(h4.c_2.DEVICE_IDLE)) {
            builder.setRequiresDeviceIdle(true)
        }
        val persistableBundle = PersistableBundle()
        (persistableBundle as BaseBundle).putInt("attemptNumber", attemptNumber)
        (persistableBundle as BaseBundle).putString("backendName", backendName)
        (persistableBundle as BaseBundle).putInt("priority", l4.a_2.a(priority))
        if (extras != null) {
            (persistableBundle as BaseBundle).putString("extras", Base64.encodeToString(extras, 0))
        }
        builder.setExtras(persistableBundle)
        val args = arrayOf<Any?>(
            context,
            jobId,
            h4Config.a(priority, nextRequestMs, attemptNumber),
            nextRequestMs,
            attemptNumber
        )
        val tag = b7.b_2.l("JobInfoScheduler")
        // Level 3 is Log.DEBUG, so the message is built only when debug logging is enabled for the
        // tag.
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, String.format(
                "Scheduling upload for context %s with jobId=%d in %dms(Backend next call timestamp %d). Attempt %d",
                *args
            ))
        }
        jobScheduler.schedule(builder.build())
    }
    /**
     * Rejects null with an NPE before storing it, so buildTransportContext sees a missing name
     * only when this setter was never called.
     */
    fun setBackendName(backendName: String?) {
        if (backendName == null) {
            throw NullPointerException("Null backendName")
        }
        payload = backendName
    }
    private fun doNothing() {}
    private fun skip() {}
}
