/*
 * A shared holder for the language chooser activity class, which callers can replace.
 */
package localeselect

import com.bralerix.ui.LanguageChooserActivity

class LocaleSelectComponent {

    var localeSelectUi: Class<*>? = LanguageChooserActivity::class.java

    companion object {
        val instance = LocaleSelectComponent()
    }
}
