/*
 * A content provider used only for its startup hook. onCreate stores the application context in a
 * static weak reference, which ShetabPaymentViewModel reads. Every data call does nothing and
 * returns null or 0.
 */
package com.zalrodor.provider.core

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import java.lang.ref.WeakReference

/**
 * Started by the manifest before the app's code runs; it only keeps the application context for the
 * SDK's network clients.
 */
class ZalroDorCoreProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        weakReference = WeakReference(context?.applicationContext)
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        /**
         * Null until onCreate runs, which is why tests call Robolectric.setupContentProvider
         * first; readers must also handle a cleared reference.
         */
        var weakReference: WeakReference<Context>? = null
    }
}
