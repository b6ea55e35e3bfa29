/*
 * colorRes lists colour resource ids in a fixed order, and the index a name's hash maps to selects
 * one, so reordering the array changes the colours of existing avatars.
 */
package palette

import net.quanotor.messages.R

/** The eight avatar background colours, picked by a name's hash. */
object AvatarPalette {
    @JvmField
    val colorRes = intArrayOf(
        R.color.avatar_blue,
        R.color.avatar_green,
        R.color.avatar_pink,
        R.color.avatar_teal,
        R.color.avatar_orange,
        R.color.avatar_purple,
        R.color.avatar_red,
        R.color.avatar_indigo
    )
}
