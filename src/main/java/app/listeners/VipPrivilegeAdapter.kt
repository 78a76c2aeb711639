/*
 * Feeds a RecyclerView with a repeating carousel of VIP privilege cards. Each card takes a
 * background, an icon and a text from the same index of three parallel arrays. The item count is
 * Int.MAX_VALUE, and each position is reduced modulo the length of
 * GoogleVipBuyActivity.privilegeTextIds, so the list scrolls practically without end.
 */
package app.listeners

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.milelia.screenrecorder.capture.R
import com.obsavel.videoeditor.activity.GoogleVipBuyActivity

class VipPrivilegeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both drawable arrays hold 14 entries in the same order. Because the index is taken modulo
     * the text array's length, these arrays must be at least that long and keep the same order.
     */
    private val bgResIds = intArrayOf(
        R.drawable.bg_vip_hd, R.drawable.bg_vip_watermark, R.drawable.bg_vip_trim,
        R.drawable.bg_vip_compress, R.drawable.bg_vip_mp3, R.drawable.bg_vip_brush,
        R.drawable.bg_vip_crop, R.drawable.bg_vip_mosaic, R.drawable.bg_vip_personalized,
        R.drawable.bg_vip_speed, R.drawable.bg_vip_reverse, R.drawable.bg_vip_materials,
        R.drawable.bg_vip_theme, R.drawable.bg_vip_more
    )

    private val iconResIds = intArrayOf(
        R.drawable.ic_vip_hd, R.drawable.ic_vip_watermark, R.drawable.ic_vip_trim,
        R.drawable.ic_vip_compress, R.drawable.ic_vip_mp3, R.drawable.ic_vip_brush,
        R.drawable.ic_vip_crop, R.drawable.ic_vip_mosaic, R.drawable.ic_vip_personalized,
        R.drawable.ic_vip_speed, R.drawable.ic_vip_reverse, R.drawable.ic_vip_materials,
        R.drawable.ic_vip_theme, R.drawable.ic_vip_more
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_vip_privilege, parent, false)
        return GoogleVipBuyActivity.MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val textIds = GoogleVipBuyActivity.privilegeTextIds
        // Example: with 14 texts, position 30 gives 30 % 14 = 2, which picks the trim background
        // and icon.
        val index = position % textIds.size
        // The cast holds because onCreateViewHolder always creates a MyViewHolder.
        val vh = holder as GoogleVipBuyActivity.MyViewHolder
        vh.imageView!!.setImageResource(bgResIds[index])
        vh.titleIv!!.setImageResource(iconResIds[index])
        vh.textView!!.setText(textIds[index])
    }

    // Effectively endless list; positions wrap around the privilege arrays
    override fun getItemCount(): Int = Int.MAX_VALUE
}
