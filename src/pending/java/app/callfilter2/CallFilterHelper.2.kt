// Left out of src/main/java/app/callfilter2/CallFilterHelper.kt: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 3
import android.graphics.Bitmap
import android.graphics.Path

import androidx.fragment.app.r0_2
import androidx.lifecycle.u0_2
import androidx.lifecycle.x0


// first-commit line 11

import com.google.android.gms.internal.measurement.a8_2
import com.google.android.gms.internal.measurement.b7_2
import com.google.android.gms.internal.measurement.d8_2
import com.google.android.gms.internal.measurement.f8_2
import com.google.android.gms.internal.measurement.g7_2
import com.google.android.gms.internal.measurement.i7_2
import com.google.android.gms.internal.measurement.y7
import com.google.android.gms.internal.measurement.z6_2

import app.consent.f0_2

// first-commit line 35
class CallFilterHelper(val kind: Int) : x0, com.bumptech.glide.manager.g, com.bumptech.glide.manager.f_2, d8.a_2, e3.b_2, f0_2 {

    companion object {

        /**
         * Builds a path holding one straight segment from (x1, y1) to (x2, y2), e.g. (0,0) to
         * (10,0) gives a horizontal line of length 10.
         */
        fun createLinePath(
            x1: Float,
            y1: Float,
            x2: Float,
            y2: Float
        ): Path {
            return Path().apply {
                moveTo(x1, y1)
                lineTo(x2, y2)
            }
        }
    }

    // Reads the measurement flag selected by kind.
    override fun a(): Any? =
        when (kind) {
            // Each branch calls get() on the holder before reading its flag; values 12 to 28 each
            // map to one flag, and any other kind falls to the last branch.
            12 -> {
                d8_2.q.get()
                f8_2.d.a() as Boolean
            }

            13 -> {
                d8_2.q.get()
                f8_2.j.a() as Boolean
            }

            14 -> {
                d8_2.q.get()
                f8_2.a.a() as Boolean
            }

            // The flag is stored as Long and narrowed with toInt(), so values beyond the Int range
            // wrap.
            15 -> {
                z6_2.q.get()
                (b7_2.e0.a() as Long).toInt()
            }

            16 -> {
                z6_2.q.get()
                (b7_2.c0.a() as Long).toInt()
            }

            17 -> {
                z6_2.q.get()
                b7_2.l.a() as String?
            }

            18 -> {
                z6_2.q.get()
                b7_2.b.a() as Long
            }

            19 -> {
                z6_2.q.get()
                b7_2.K.a() as Long
            }

            20 -> {
                g7_2.q.get()
                i7_2.a.a() as Boolean
            }

            21 -> {
                z6_2.q.get()
                b7_2.y.a() as Long
            }

            22 -> {
                z6_2.q.get()
                b7_2.N.a() as Long
            }

            23 -> {
                z6_2.q.get()
                b7_2.l0.a() as Long
            }

            24 -> {
                z6_2.q.get()
                b7_2.e.a() as Long
            }

            25 -> {
                y7.q.get()
                a8_2.a.a() as Boolean
            }

            26 -> {
                y7.q.get()
                a8_2.b.a() as Long
            }

            27 -> {
                z6_2.q.get()
                b7_2.g.a() as String?
            }

            28 -> {
                z6_2.q.get()
                b7_2.V.a() as Long
            }

            else -> {
                z6_2.q.get()
                (b7_2.n.a() as Long).toInt()
            }
        }

    /**
     * b and c both allocate a fresh bitmap of the requested size and config; neither reuses a
     * pooled one.
     */
    override fun b(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun c(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    /**
     * Recycles at once, so the bitmap must not be drawn or read after this call.
     */
    override fun d(bitmap: Bitmap) {
        bitmap.recycle()
    }

    /**
     * Returns the same kind of view model whatever class is requested.
     */
    override fun e(modelClass: Class<*>): u0_2 {
        return r0_2(true)
    }

    override fun f(requestManager: com.bumptech.glide.manager.h) {
        requestManager.j()
    }

    override fun h(level: Int) {
    }

    override fun i(requestManager: com.bumptech.glide.manager.h) {
    }

    override fun j() {
    }

// first-commit line 225
                val pairs = CoroutineHelper.perform(
                    CallerIdLookup.getInstance().database,
                    ConnectDbQuery(
                        type = if (mode == CallFilterMode.WHITELIST) 2 else 1,
                        order = 5
                    ),
                    true,
                    false
