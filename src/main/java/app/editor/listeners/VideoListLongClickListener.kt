/*
 * On a long press, puts the fragment's video list into selection mode. It gives the list a 100 px
 * bottom margin, posts a hidden LabelData on the default EventBus, shows the edit bar and toggles
 * the pressed item by its id.
 */
package app.editor.listeners

import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import com.dravelor.recorder.editor.RecordVideoListFragment
import app.model.LabelData
import org.greenrobot.eventbus.EventBus

class VideoListLongClickListener(
    private val fragment: RecordVideoListFragment
) : AdapterView.OnItemLongClickListener {

    override fun onItemLongClick(
        parent: AdapterView<*>?,
        view: View,
        position: Int,
        id: Long
    ): Boolean {
        val param = fragment.listView!!.layoutParams as FrameLayout.LayoutParams
        param.bottomMargin = 100
        fragment.listView!!.layoutParams = param

        EventBus.getDefault().post(LabelData("hidden"))
        fragment.editBarLayout!!.visibility = View.VISIBLE
        fragment.adapter!!.selectMode = true
        fragment.toggleItemSelection(view, id.toInt())
        // Returning true consumes the long press.
        return true
    }
}
