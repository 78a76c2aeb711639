package com.obsavel.videoeditor.activity

import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.obsavel.videoeditor.view.AutoScrollRecyclerView
import com.obsavel.videoeditor.view.RobotoRegularTextView

/**
 * The views of the record-finish screen (layout activity_record_finish), looked up once by
 * RecordFinishActivity; root is the layout's root.
 */
class RecordFinishBinding(
    val root: LinearLayout,
    val autoScrollRCV: AutoScrollRecyclerView,
    val bottomLayout: FrameLayout,
    val continueBtn: Button,
    val enjoyTv: TextView,
    val ivRecordVideoPlay: ImageView,
    val ivRecordVideoWindowClose: ImageView,
    val llContentVideo: LinearLayout,
    val llRecordVideoDel: LinearLayout,
    val llRecordVideoEdit: LinearLayout,
    val llRecordVideoFacebook: LinearLayout,
    val llRecordVideoShare: LinearLayout,
    val llRecordVideoShareMore: LinearLayout,
    val llRecordVideoWhatsapp: LinearLayout,
    val llRecordVideoWindow: RelativeLayout,
    val llRecordVideoYoutobe: LinearLayout,
    val progressBar: ProgressBar,
    val resolveNoVoiceTipTv: TextView,
    val rlAdContainer: FrameLayout,
    val selectPriceDesTv: TextView,
    val shareLayout: LinearLayout,
    val toolbar: Toolbar,
    val tvRecordVideoShare: TextView,
    val tvVipBuySuccess: RobotoRegularTextView,
    val vipBuyTipsTv: TextView,
    val vipLayout: LinearLayout
)
