/*
 * Drives the toolbar content's alpha from how far the app bar has scrolled.
 */
package rensatix

import com.google.android.material.appbar.AppBarLayout
import net.quanotor.messages.number_card.RensaTixActivity

/** Fades the toolbar's name and avatar in as the number card's header collapses. */
class AppBarOffsetListener(val activity: RensaTixActivity) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val range = appBarLayout.totalScrollRange
        // verticalOffset runs from 0 when expanded to -range when collapsed; a zero range counts
        // as expanded.
        val fraction = if (range == 0) 0f else -verticalOffset.toFloat() / range
        // The content stays hidden until the header is 60% collapsed, then ramps linearly: range
        // 200 and offset -160 give fraction 0.8 and alpha 0.5.
        activity.binding.toolbarContent.alpha = ((fraction - 0.6f) / 0.4f).coerceIn(0f, 1f)
    }
}
