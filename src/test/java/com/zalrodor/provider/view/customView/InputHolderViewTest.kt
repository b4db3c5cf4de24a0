/*
 * Builds InputHolderView from a hand-made attribute set. It checks that the caption, the icon and
 * the arrow's visibility come from those attributes, and that the arrow is visible when no
 * attribute is given.
 */
package com.zalrodor.provider.view.customView

import android.view.View
import com.zalrodor.provider.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InputHolderViewTest {

    /** What LayoutInflater does for an XML element with these attributes. */
    private fun inflate(vararg attributes: Pair<Int, String>): InputHolderView {
        val attrs = Robolectric.buildAttributeSet().apply { attributes.forEach { (id, value) -> addAttribute(id, value) } }
            .build()
        return InputHolderView(RuntimeEnvironment.getApplication(), attrs).also {
            // Reflection calls onFinishInflate after the constructor, as inflation would. The
            // holder's child views are only checked after this call.
            InputHolderView::class.java.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }.invoke(it)
        }
    }

    @Test
    fun showsCaptionIconAndArrowFromItsAttributes() {
        val view = inflate(R.attr.zp_sdk_holder_caption to "Card number", android.R.attr.src to "@drawable/ic_sdk_ok",
            R.attr.zp_sdk_holder_visible_arrow to "false")
        assertEquals("Card number", view.txtCaption!!.text)
        assertEquals(R.drawable.ic_sdk_ok, shadowOf(view.imgIcon!!.drawable).createdFromResId)
        assertEquals(View.GONE, view.imgArrow!!.visibility)
        assertEquals(View.VISIBLE, inflate().imgArrow!!.visibility)
    }
}
