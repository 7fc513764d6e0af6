/*
 * Tests the converters that turn DiyResourceItem lists into the typed lists of each DIY tab,
 * together with the AI style flow: the dialog that reopens the style page, and
 * AiChooseStyleActivity's load, choice, error and retry handling. The converters are pure list
 * functions and run without Android. The activity tests build AiChooseStyleActivity with a
 * "download_url" extra and read its state through AiChooseStyleViewModel, while the list of styles
 * comes from a local content server.
 */
package com.quaberia.diy

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import ec.AiAgainDialog
import org.robolectric.Shadows.shadowOf
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.kika.kikaguide.moduleBussiness.Lock
import com.quaberia.diy.theme.ai.AiChooseStyleActivity
import com.quaberia.diy.theme.res.model.DiyItemContent
import com.quaberia.diy.theme.res.model.DiyResourceItem
import com.quaberia.diy.theme.res.model.toDiyBackgroundList
import com.quaberia.diy.theme.res.model.toDiyButtonEffectList
import com.quaberia.diy.theme.res.model.toDiyButtonList
import com.quaberia.diy.theme.res.model.toDiySoundList
import com.ikeyboard.theme.love.heart.neon.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testutil.startContentServer
import testutil.waitUntil
import repository.ContentApi
import viewmodel.AiChooseStyleViewModel

@RunWith(RobolectricTestRunner::class)
class DiyThemeTest {
    /**
     * Three fixtures: one fully filled, one with only a name and key, and one whose content holds
     * an empty URL.
     */
    private val items = listOf(
        DiyResourceItem("Pink", 1, "t.png", "pink", DiyItemContent("pink.zip", 2), "a", Lock(3)),
        DiyResourceItem("Bare", key = "bare"),
        DiyResourceItem("Empty", key = "empty", diyContent = DiyItemContent("")),
    )

    @Test
    fun convertersKeepOnlyItemsTheirTabCanUse() {
        val bg = items.toDiyBackgroundList("Hot")
        // Backgrounds keep every item that has content, even with an empty URL, and drop "bare",
        // which has none.
        assertEquals(listOf("pink", "empty"), bg.map { it.key })
        // An item built without a lock gets Lock(0), and each background takes the group title
        // passed to the converter.
        assertEquals(Lock(0), bg[1].lock)
        assertEquals("Hot", bg[1].groupTitle)
        val effect = items.toDiyButtonEffectList().single()
        // Effects, buttons and sounds keep only the filled item; the effect type 2 and its URL
        // come from the item's DiyItemContent.
        assertEquals(2, effect.type)
        assertEquals("pink.zip", effect.resourceUrl)
        assertEquals(Lock(3), items.toDiyButtonList().single().lock)
        val sound = items.toDiySoundList().single().sound!!
        // A sound converted this way always has type 5 and takes its download URL from the content
        // and its preview from the item's third argument.
        assertEquals(5, sound.type)
        assertEquals("pink.zip", sound.download_url)
        assertEquals("t.png", sound.preview)
    }

    private fun aiStyle(url: String?) = Robolectric.buildActivity(
        AiChooseStyleActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), AiChooseStyleActivity::class.java).putExtra("download_url", url),
    ).setup().get()

    @Test
    fun aiAgainDialogOpensTheStylePageWithTheUrl() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The URL reaches the dialog only through its arguments bundle, under the same key the
        // style page reads.
        val dialog = AiAgainDialog().apply { arguments = Bundle().apply { putString("download_url", "http://x/p.png") } }
        dialog.showDialog(host.supportFragmentManager, "aiAgain")
        shadowOf(Looper.getMainLooper()).idle()
        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(AiChooseStyleActivity::class.java.name, started.component!!.className)
        assertEquals("http://x/p.png", started.getStringExtra("download_url"))
    }

    @Test
    fun aiStyleWithoutUrlFinishes() {
        // With no URL to work on, the style page finishes during setup.
        assertTrue(aiStyle(null).isFinishing)
    }

    @Test
    fun aiStyleListsStylesAndChoosingOneShowsTheGeneratedBackground() {
        startContentServer()
        val activity = aiStyle("http://x/photo.png")
        waitUntil { activity.binding.rvStyle.adapter!!.itemCount == 3 }
        assertEquals(View.VISIBLE, activity.binding.groupContent.visibility)
        val viewModel = ViewModelProvider(activity)[AiChooseStyleViewModel::class.java]
        // The preview starts as the photo URL that was passed in.
        assertEquals("http://x/photo.png", viewModel.previewUri.value)
        // A zero measure spec is UNSPECIFIED, so the list measures freely before it is laid out at
        // 1000 by 2000 px and row 1 gets a view holder.
        activity.binding.rvStyle.measure(0, 0)
        activity.binding.rvStyle.layout(0, 0, 1000, 2000)
        activity.binding.rvStyle.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Choosing a style swaps the preview for the image the server returns for that style, and
        // records the selected style item.
        waitUntil { (viewModel.previewUri.value as String).endsWith("img/theme_5.png") }
        assertEquals("neon", viewModel.selectedItem.value!!.key)
    }

    @Test
    fun aiStyleLoadErrorShowsRetryWhichLoadsAgain() {
        // Port 1 on the loopback address has no server, so the first load fails and the error view
        // is shown.
        ContentApi.baseUrl = "http://127.0.0.1:1"
        val activity = aiStyle("http://x/photo.png")
        val error = activity.requireViewById<View>(R.id.status_error)
        waitUntil { error.visibility == View.VISIBLE }
        startContentServer()
        // Retry loads the styles again, and once they arrive the error view is hidden.
        activity.requireViewById<View>(R.id.status_retry).performClick()
        waitUntil { activity.binding.rvStyle.adapter!!.itemCount == 3 }
        assertEquals(View.GONE, error.visibility)
    }
}
