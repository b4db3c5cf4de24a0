/*
 * View helpers: loading an image from a URL or a drawable with an optional fade, formatting
 * currency, and the alpha fade itself.
 */
package com.zalrodor.provider.core.view

import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.zalrodor.provider.core.threading.newScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.Locale

/** Fetches the image off the main thread; a failed fetch keeps what the view shows. */
fun ImageView.load(url: String?, fade: Boolean) {
    // A null URL leaves the view as it is and starts no work.
    url ?: return
    newScope(Dispatchers.IO) {
        // A failed status, a missing body, undecodable bytes or a thrown exception all give null,
        // and null ends the coroutine before the main thread is touched.
        val bitmap = runCatching {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (response.isSuccessful) response.body?.byteStream()?.let(BitmapFactory::decodeStream) else null
            }
        }.getOrNull() ?: return@newScope
        withContext(Dispatchers.Main) {
            setImageBitmap(bitmap)
            if (fade) fadeAnimation()
        }
    }
}

fun ImageView.load(drawable: Drawable, fade: Boolean) {
    setImageDrawable(drawable)
    if (fade) fadeAnimation()
}

/** Groups the digits, e.g. 50000 gives "50,000 " and the label. */
fun Long.toCurrency(label: String = ""): String =
    String.format(Locale.US, "%,d", this).let { if (label.isEmpty()) it else "$it $label" }

/** Fades from [from] to [to]; isInvisible runs the fade the other way. */
fun View.fadeAnimation(from: Float = 0F, to: Float = 1F, duration: Long = 300, isInvisible: Boolean = false) {
    // With the defaults and isInvisible set, alpha starts at 1 and animates to 0 over 300 ms.
    alpha = if (isInvisible) to else from
    animate().alpha(if (isInvisible) from else to).setDuration(duration).start()
}
