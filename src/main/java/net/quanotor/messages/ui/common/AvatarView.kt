/*
 * Draws a contact avatar from three stacked children in a FrameLayout: a circular photo, centered
 * white initials over a colored fill, and a small call-type badge. bind picks either a photo
 * loaded by Glide or the initials, and derives the fill color from colorKey. setCallTypeBadge
 * shows or hides the badge on its own, separately from bind. onSizeChanged keeps the initials text
 * in proportion to the view's height.
 */
package net.quanotor.messages.ui.common

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.provider.CallLog
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import android.widget.TextView

import com.bumptech.glide.Glide

import com.google.android.material.shape.ShapeAppearanceModel

import com.google.android.material.imageview.ShapeableImageView as b_2
import com.bumptech.glide.load.engine.DiskCacheStrategy

import net.quanotor.messages.R

import palette.AvatarPalette

class AvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val photo: b_2 = b_2(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        scaleType = ScaleType.CENTER_CROP
        // Fully rounded corners, so the photo is drawn as a circle.
        setShapeAppearanceModel(
            ShapeAppearanceModel.builder()
                .setAllCornerSizes(ShapeAppearanceModel.PILL)
                .build()
        )
    }
    private val initials: TextView = TextView(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER)
        gravity = Gravity.CENTER
        setTextColor(android.graphics.Color.WHITE)
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        includeFontPadding = false
    }
    private val callBadge: ImageView = ImageView(context).apply {
        // The badge is 14dp converted to pixels by screen density, for example 42px at density 3.
        val size = (14 * resources.displayMetrics.density).toInt()
        layoutParams = LayoutParams(size, size, Gravity.END or Gravity.BOTTOM)
        visibility = View.GONE
    }

    init {
        clipChildren = false
        clipToPadding = false
        // The order of adding sets the drawing order: photo at the bottom, initials over it, badge
        // on top.
        addView(photo)
        addView(initials)
        addView(callBadge)
    }

    fun bind(name: String?, colorKey: String?, photoUri: String?) {
        val ctx: Context = context
        // A null or blank key skips hashing and falls back to the blue color.
        val key = colorKey?.trim().orEmpty()
        val colorRes = if (key.isEmpty()) R.color.avatar_blue else defaultColorFor(key)
        val bg = ctx.getColor(colorRes)

        // The fill color serves as background, placeholder and error drawable, so a pending or
        // failed load still shows the color while the initials stay hidden.
        if (!photoUri.isNullOrBlank()) {
            initials.visibility = View.GONE
            photo.setBackgroundColor(bg)
            Glide.with(this)
                .load(photoUri)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(ColorDrawable(bg))
                .error(ColorDrawable(bg))
                .into(photo)
            return
        }

        // Clearing cancels any Glide request from an earlier bind, so a late photo load cannot
        // replace the color fill shown below.
        Glide.with(this).clear(photo)
        photo.setImageDrawable(ColorDrawable(bg))
        initials.visibility = View.VISIBLE
        initials.text = initialsFor(name)
        initials.alpha = 1f
    }

    /** Picks a palette color from the 31-based hash of [key]. */
    private fun defaultColorFor(key: String): Int {
        // Int overflow wraps around, and masking the sign bit keeps the index in 0..7. For
        // example, "ab" gives 97*31+98=3105, and 3105 % 8 = 1.
        var hash = 0
        for (c in key) {
            hash = hash * 31 + c.code
        }
        return AvatarPalette.colorRes[(hash and 0x7fffffff) % 8]
    }

    /**
     * "?" for an empty name, "#" for a name without letters, otherwise the first
     * letters of up to two words that contain a letter.
     */
    private fun initialsFor(name: String?): String {
        val trimmed = name?.trim().orEmpty()
        if (trimmed.isEmpty()) return "?"
        if (trimmed.none { it.isLetter() }) return "#"
        // Words without a letter are skipped, and each initial is the word's first letter, not its
        // first character. For example, "  mary  ann lee" gives "MA" and "7 (zed)" gives "Z".
        val words = trimmed.split(Regex("\\s+"))
            .filter { word -> word.any { it.isLetter() } }
            .take(2)
        if (words.isEmpty()) {
            return trimmed.first { it.isLetter() }.uppercase()
        }
        return words.joinToString("") { word -> word.first { it.isLetter() }.uppercase() }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The text is 40% of the height with a floor of 12px: h=120 gives 48px, and h=20 gives
        // 12px.
        val textPx = (h * 0.4f).coerceAtLeast(12f)
        initials.setTextSize(TypedValue.COMPLEX_UNIT_PX, textPx)
    }

    fun setCallTypeBadge(callType: Int?) {
        if (callType == null) {
            callBadge.visibility = View.GONE
            return
        }
        // Any unknown call type falls back to the incoming badge, and only null hides the badge.
        val resId = when (callType) {
            CallLog.Calls.INCOMING_TYPE -> R.drawable.avatar_badge_incoming
            CallLog.Calls.OUTGOING_TYPE -> R.drawable.avatar_badge_outgoing
            CallLog.Calls.MISSED_TYPE -> R.drawable.avatar_badge_missed
            CallLog.Calls.REJECTED_TYPE -> R.drawable.avatar_badge_rejected
            CallLog.Calls.BLOCKED_TYPE -> R.drawable.avatar_badge_blocked
            else -> R.drawable.avatar_badge_incoming
        }
        callBadge.setImageResource(resId)
        callBadge.visibility = View.VISIBLE
    }

    companion object {
        const val NONE: Int = 0
    }
}
