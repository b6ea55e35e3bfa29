/*
 * Replaces string-resource texts on views and menus with text from Strings, and copies text to the
 * system clipboard with toast feedback. applyLocalizedAttributes scans a view's AttributeSet. Text
 * attributes pass through resolveStringResource and applyAttributeValue, while a menu attribute
 * makes applyMenuResources re-read the menu XML and hand each item tag to applyMenuItem.
 * resolveStringResource accepts only resources of type string and looks them up in Strings by
 * entry name plus id. Failures while applying are logged and leave the view as it was; copy
 * failures show a toast instead.
 */
package app.calls

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.Menu
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.textfield.TextInputLayout

import java.util.Locale

import net.quanotor.messages.R
import com.google.android.material.navigation.NavigationBarView as MenuBarView
import org.xmlpull.v1.XmlPullParser

object Clipboard {

    /** Атрибуты, строковые ресурсы которых заменяются локализованным текстом. */
    @JvmField
    val TEXT_ATTRIBUTES = intArrayOf(
        android.R.attr.text,
        android.R.attr.hint,
        android.R.attr.contentDescription,
        android.R.attr.title,
        android.R.attr.subtitle,
        R.attr.title,
        R.attr.subtitle,
        R.attr.navigationContentDescription,
        R.attr.helperText,
        R.attr.placeholderText
    )

    /** Подставляет локализованные строки вместо строковых ресурсов из атрибутов и меню вью. */
    @JvmStatic
    fun applyLocalizedAttributes(view: View, attributeSet: AttributeSet?): View {
        // Without an attribute set, for example for a view created in code, there is nothing to
        // scan.
        if (attributeSet == null) return view
        try {
            val resources = view.resources
            for (i in 0..<attributeSet.attributeCount) {
                val nameRes = attributeSet.getAttributeNameResource(i)
                val isMenu = nameRes == R.attr.menu
                // Only the listed text attributes and the menu attribute are handled. A nameRes of
                // 0 means the attribute name has no resource id.
                if (!isMenu && (nameRes == 0 || nameRes !in TEXT_ATTRIBUTES)) continue
                // A literal value such as text="Hi" has no resource id and returns the default 0,
                // so it is left untouched.
                val resId = attributeSet.getAttributeResourceValue(i, 0)
                if (resId == 0) continue
                if (isMenu) {
                    // Menus are rewritten only for navigation bars and toolbars; for any other
                    // view the menu attribute is skipped.
                    val menu = when (view) {
                        is MenuBarView -> view.menu
                        is Toolbar -> view.menu
                        else -> null
                    }
                    if (menu != null) {
                        applyMenuResources(view.context, menu, resId)
                    }
                } else {
                    // Resources that are not strings, such as a dimension, resolve to null and are
                    // skipped.
                    val text = resolveStringResource(resources, resId) ?: continue
                    applyAttributeValue(view, nameRes, text)
                }
            }
        } catch (e: Exception) {
            // The first failure stops the remaining attributes, but the view is still returned to
            // the caller.
            Log.d("LcViews", "apply error: ${e.message}")
        }
        return view
    }

    @JvmStatic
    fun applyMenuResources(context: Context, menu: Menu?, menuRes: Int) {
        // A missing menu or a 0 resource id leaves the menu unchanged.
        if (menu == null || menuRes == 0) return
        val resources = context.resources
        var parser: XmlResourceParser? = null
        try {
            // getLayout opens the compiled menu XML as a pull parser. Every item tag, including
            // nested ones, is visited in document order.
            parser = resources.getLayout(menuRes)
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "item" == parser.name) {
                    applyMenuItem(resources, menu, parser)
                }
                event = parser.next()
            }
        } catch (e: Exception) {
            Log.d("LcViews", "applyMenu error: ${e.message}")
        } finally {
            // The parser is closed on both the normal and the failing path.
            parser?.close()
        }
    }

    /**
     * Collects the id, title and titleCondensed resource ids of the current item tag, then finds
     * the live item by id. Items with no id, or not present in the menu, are skipped. Each title
     * is set only if it resolves to a string.
     */
    fun applyMenuItem(resources: Resources, menu: Menu, parser: XmlResourceParser) {
        var itemId = 0
        var titleRes = 0
        var shortRes = 0
        for (i in 0 until parser.attributeCount) {
            when (parser.getAttributeNameResource(i)) {
                android.R.attr.id -> itemId = parser.getAttributeResourceValue(i, 0)
                android.R.attr.title -> titleRes = parser.getAttributeResourceValue(i, 0)
                android.R.attr.titleCondensed -> shortRes = parser.getAttributeResourceValue(i, 0)
            }
        }
        val item = if (itemId != 0) menu.findItem(itemId) else null
        item ?: return
        resolveStringResource(resources, titleRes)?.let { item.title = it }
        resolveStringResource(resources, shortRes)?.let { item.titleCondensed = it }
    }

    /**
     * The android and app-namespace title and subtitle attributes share one branch each. An
     * attribute on a view type that does not support it is silently ignored.
     */
    fun applyAttributeValue(view: View, attr: Int, value: String) {
        when {
            attr == android.R.attr.text -> if (view is TextView) {
                view.text = value
            }

            attr == android.R.attr.hint -> when (view) {
                is TextInputLayout -> view.hint = value
                is TextView -> view.hint = value
            }

            attr == android.R.attr.contentDescription -> view.contentDescription = value
            attr == android.R.attr.title || attr == R.attr.title -> when (view) {
                is Toolbar -> view.title = value
                is CollapsingToolbarLayout -> view.title = value
            }

            attr == android.R.attr.subtitle || attr == R.attr.subtitle -> if (view is Toolbar) {
                view.subtitle = value
            }

            attr == R.attr.navigationContentDescription -> if (view is Toolbar) {
                view.navigationContentDescription = value
            }

            attr == R.attr.helperText -> if (view is TextInputLayout) {
                view.helperText = value
            }

            attr == R.attr.placeholderText -> if (view is TextInputLayout) {
                view.placeholderText = value
            }
        }
    }

    /**
     * Returns null for id 0, for ids of another resource type, and for ids that are not found.
     * Otherwise the entry name becomes the key, e.g. R.string.copy_failed gives "copy_failed", and
     * it is passed to Strings together with resId.
     */
    fun resolveStringResource(resources: Resources, resId: Int): String? {
        if (resId == 0) return null
        return try {
            if ("string" != resources.getResourceTypeName(resId)) return null
            getLocalizedString(resources.getResourceEntryName(resId), resId)
        } catch (_: Resources.NotFoundException) {
            null
        }
    }

    @JvmStatic
    fun getLocale(): Locale {
        return localeSettings().locale
    }

    @JvmStatic
    fun copyText(context: Context, text: String, toastMessage: String?) {
        // Blank text, whether empty or whitespace only, copies nothing and shows no toast.
        if (text.isBlank()) return
        try {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Acme Link", text)
            clipboard.setPrimaryClip(clip)
            if (toastMessage != null) {
                Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // The failure toast puts the exception message into the copy_failed format string.
            Toast.makeText(
                context,
                getFormatted("copy_failed", R.string.copy_failed, e.message),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    @JvmStatic
    fun copyPhoneNumber(context: Context, phoneNumber: String) {
        if (phoneNumber.isBlank()) return
        try {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Номер телефона", phoneNumber)
            clipboard.setPrimaryClip(clip)
            // A confirmation toast is shown only on SDK 32 and below; on newer versions this
            // method shows none.
            if (Build.VERSION.SDK_INT <= 32) {
                Toast.makeText(
                    context,
                    getLocalizedString("number_copied", R.string.number_copied),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            Toast.makeText(
                context,
                getFormatted("copy_failed", R.string.copy_failed, e.message),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Every localized text in this object comes from Strings, using the key with resId passed
     * along.
     */
    private fun getLocalizedString(key: String, resId: Int): String = Strings.getString(key, resId)
    private fun getFormatted(key: String, resId: Int, vararg args: Any?): String = Strings.getFormatted(key, resId, *args)
    private fun localeSettings(): Strings = Strings.getInstance()
}
