/*
 * Shows ReceiptDialogFragment for an OK receipt parsed from JSON. It checks the status text,
 * colour and icon, and the fields, with the amount grouped by thousands and followed by the toman
 * string. It then recreates the activity to check that the dialog returns with the same receipt.
 * Finally it checks that tapping OK finishes the activity and leaves no fragment.
 */
@file:Suppress("DEPRECATION")

package com.zalrodor.provider.view.fragments

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zalrodor.provider.R
import com.zalrodor.provider.model.response.Receipt
import example.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReceiptDialogFragmentTest {

    @Test
    fun showsTheReceiptAndOkFinishes() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        var activity = controller.get()
        val receipt = """{"status":"OK","description":"gems","amount":25000,"ref_id":"555","date":"2024-03-01"}"""
        ReceiptDialogFragment.newInstance(Receipt().toDeserialize(receipt)).show(activity.supportFragmentManager)
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("ReceiptDialogFragment")!!
        val view = dialog.requireView()
        val status = view.findViewById<TextView>(R.id.txt_status)
        val icon = shadowOf(view.findViewById<ImageView>(R.id.img_status).drawable).createdFromResId
        // An OK status gives the true-status string, the green colour and the ok icon together.
        assertEquals(listOf(activity.getString(R.string.zp_sdk_status_true), activity.getColor(R.color.zp_color_green),
            R.drawable.ic_sdk_ok), listOf(status.text, status.currentTextColor, icon))
        assertEquals(listOf("gems", "25,000 " + activity.getString(R.string.zp_sdk_toman), "555", "2024-03-01"),
            listOf(R.id.txt_name, R.id.txt_amount, R.id.txt_transaction, R.id.txt_date)
                .map { view.findViewById<TextView>(it).text })
        // A recreated activity gets the dialog back with its receipt.
        activity = controller.recreate().get()
        val restored = activity.supportFragmentManager.findFragmentByTag("ReceiptDialogFragment")!!.requireView()
        assertEquals("555", restored.findViewById<TextView>(R.id.txt_transaction).text)
        restored.findViewById<View>(R.id.txt_ok).performClick()
        idle()
        assertTrue(activity.isFinishing)
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
    }
}
