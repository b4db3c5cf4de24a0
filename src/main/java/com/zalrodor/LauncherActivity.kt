/*
 * Opens the payment bottom sheet on first creation. It forwards every activity result to each
 * fragment in its manager, so the sheet sees the results of activities it started.
 */
package com.zalrodor

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zalrodor.provider.view.bottomSheets.MasterBottomSheet

/**
 * Hosts the payment sheet. The billing client's extras become the sheet's arguments, and every
 * result reaching this activity is handed to its fragments.
 */
class LauncherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a first creation shows the sheet; after recreation the fragment manager restores
        // the existing sheet, and showing another would stack a second one.
        if (savedInstanceState == null) {
            MasterBottomSheet().apply { arguments = intent.extras }.show(supportFragmentManager)
        }
    }

    /**
     * The fragment list comes first and has a default, so callers pass the other arguments by
     * name.
     */
    fun onActivityResultToFragments(
        fragments: List<Fragment> = supportFragmentManager.fragments,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onActivityResultToFragments(requestCode = requestCode, resultCode = resultCode, data = data)
    }
}
