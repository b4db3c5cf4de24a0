/*
 * Shows a ListSelectableItemBottomSheet subclass over two strings and checks its header, its rows
 * and its icon. It then checks that tapping a row posts that item to selectLiveData and dismisses
 * the sheet. The icon URL points at a MockWebServer that serves one PNG made in the test.
 */
package com.zalrodor.provider.view.bottomSheets.selectableList

import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.zalrodor.provider.R
import example.idle
import example.waitFor
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListSelectableItemBottomSheetTest {

    /**
     * onBind is the only hook this subclass fills in; it writes each item into the row's name
     * view.
     */
    class Banks : ListSelectableItemBottomSheet<String>(arrayOf("Mellat", "Saman")) {
        override fun onBind(vh: ListAdapter.VH, item: String) { vh.txtName.text = item }
    }

    @Test
    fun showsTheListAndPostsTheTappedItem() {
        // The icon's host: serves a PNG made here.
        val png = Buffer()
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, png.outputStream())
        val icons = MockWebServer().apply { enqueue(MockResponse().setBody(png)) }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sheet = Banks().apply { title = "Banks"; iconURL = icons.url("/bank.png").toString() }
        sheet.show(activity.supportFragmentManager)
        val view = { sheet.requireView() }
        val list = { view().findViewById<RecyclerView>(R.id.recycler_view) }
        // Waits for both rows and the downloaded icon. The server is shut down only after its one
        // queued response has been used.
        waitFor { list().childCount == 2 && view().findViewById<ImageView>(R.id.img).drawable != null }
        icons.shutdown()
        assertEquals(listOf("Banks", "Mellat", "Saman"), listOf(view().findViewById<TextView>(R.id.txt_header).text) +
            (0..1).map { list().getChildAt(it).findViewById<TextView>(R.id.txt_name).text })
        list().getChildAt(1).performClick()
        idle()
        assertEquals("Saman", sheet.selectLiveData.value)
        // After the tap, no fragment tagged Banks is left in the fragment manager.
        assertNull(activity.supportFragmentManager.findFragmentByTag("Banks"))
    }
}
