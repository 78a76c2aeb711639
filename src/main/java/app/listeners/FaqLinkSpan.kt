/*
 * Clickable text span that opens FAQActivity with the extra "index" set to 1. The activity is
 * started through the clicked view's context, and NEW_TASK lets that start work from a
 * non-activity context. The default link styling is kept.
 */
package app.listeners

import android.content.Context
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.obsavel.videoeditor.windowmanager.FAQActivity

class FaqLinkSpan(private val context: Context) : ClickableSpan() {

    override fun onClick(widget: View) {
        val intent = Intent(context, FAQActivity::class.java)
        intent.putExtra("index", 1)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        widget.context.startActivity(intent)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
    }
}
