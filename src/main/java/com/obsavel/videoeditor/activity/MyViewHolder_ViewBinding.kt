/*
 * Binds the three views of GoogleVipBuyActivity.MyViewHolder by id as soon as it is constructed,
 * casting each one to its expected type. unbind clears them again.
 */
package com.obsavel.videoeditor.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.Unbinder

import com.milelia.screenrecorder.capture.R

import butterknife.internal.Utils

class MyViewHolder_ViewBinding(
    target: GoogleVipBuyActivity.MyViewHolder,
    source: View
) : Unbinder {
    /**
     * Kept nullable so that unbind can drop it.
     */
    var target: GoogleVipBuyActivity.MyViewHolder? = target

    init {
        target.imageView = Utils.castView(
            source.findViewById(R.id.iconIv), R.id.iconIv, "field 'imageView'",
            ImageView::class.java
        )
        target.textView = Utils.castView(
            source.findViewById(R.id.titleTv), R.id.titleTv, "field 'textView'",
            TextView::class.java
        )
        target.titleIv = Utils.castView(
            source.findViewById(R.id.titleIv), R.id.titleIv, "field 'titleIv'",
            ImageView::class.java
        )
    }

    /**
     * A second call finds target already null and throws, so each binding can be cleared only
     * once.
     */
    override fun unbind() {
        val target: GoogleVipBuyActivity.MyViewHolder = this.target
            ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null
        target.imageView = null
        target.textView = null
        target.titleIv = null
    }

}
