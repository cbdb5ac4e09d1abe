package com.lanvono.face2facecommon.course

import android.content.DialogInterface
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renlarel.base.BaseApplication
import com.renlarel.base.FrecoFactory
import com.renlarel.common.view.recyclerview.BaseMultiItemQuickAdapter
import com.renlarel.common.view.recyclerview.BaseViewHolder
import com.renlarel.factory.bean.ActivityBean
import com.renlarel.utils.Config
import com.renlarel.utils.DateUtil
import com.renlarel.utils.DialogManager
import com.renlarel.utils.LogUtil
import com.renlarel.utils.ScreenUtils
import com.renlarel.utils.ToastUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.lanvono.face2facecommon.R
import com.lanvono.face2facecommon.floatview.FloatWindow
import com.lanvono.face2facecommon.floatview.IFloatWindow
import com.lanvono.face2facecommon.live.LivingFloatView
import com.lanvono.face2facecommon.utils.ResourceShareHelper
import rx.functions.Action2

/**
 * Action codes passed to the callback are 1 after a confirmed delete, 2 when a finished recording
 * is tapped, and 3 on a long press of that recording.
 */
class ActivityAdapter(var resourceShareHelper: ResourceShareHelper, var action: Action2<Int, Any>) : BaseMultiItemQuickAdapter<ActivityBean>() {
    private val resIds = intArrayOf(R.mipmap.bj_livelist_1, R.mipmap.bj_livelist_2, R.mipmap.bj_livelist_3, R.mipmap.bj_livelist_4, R.mipmap.bj_livelist_5, R.mipmap.bj_livelist_6, R.mipmap.bj_livelist_7)
    /**
     * Falls back to false when the application or its settings are absent, so the teacher-side
     * layout is used.
     */
    var isStudent = BaseApplication.getInstance()?.appSettingOption?.isStudentApp ?: false

    init {
        mContext = mContext
        // Types 119, 218 and 219 share one tag layout and only show the item name.
        addItemType(119, R.layout.item_resource_tag)
        addItemType(218, R.layout.item_resource_tag)
        addItemType(219, R.layout.item_resource_tag)
        addItemType(0, R.layout.item_acitvity_info)
        //资源
        addItemType(120, R.layout.item_resource_show)
        //录播视频
        addItemType(217, R.layout.item_course_detail_live_recordvideo_layout)

    }

    override fun convert(helper: BaseViewHolder, item: ActivityBean) {
        super.convert(helper, item)
        when (helper.itemViewType) {
            119, 218, 219 -> {
                //资源
                helper.setText(R.id.tag_tv, item.name)
            }
            217 -> {
                //录播视频
                helper.setText(R.id.record_video_title_tv, item.name)
                val img = helper.getView<SimpleDraweeView>(R.id.live_img)
                helper.setText(R.id.record_video_durtion, item.beginTime)
                val status = helper.getView<TextView>(R.id.record_status)
                val huifangIv = helper.getView<ImageView>(R.id.huifang_iv)
                val adapterPosition = helper.adapterPosition
                // Cycles through the seven background images by position; for example, position 9
                // uses index 2.
                FrecoFactory.getInstance().disPlay(img, resIds[adapterPosition % 7])
                val viewPeopleCount = helper.getView<TextView>(R.id.record_video_people)
                val viewCount = helper.getView<TextView>(R.id.record_video_count)
                if (isStudent) {
                    viewPeopleCount.visibility = View.GONE
                    viewCount.text = "观看时长：${DateUtil.msToHMS(item.learnTime)}"
                } else {
                    viewPeopleCount.visibility = View.VISIBLE
                    viewPeopleCount.text = "${item.viewPeopleCount}人查看"
                    val viewCount1 = item.viewCount
                    // Only counts above 100000 are capped; exactly 100000 is shown as is.
                    if (viewCount1 > 100000) {
                        viewCount.text = "100000+次查看"
                    } else {
                        viewCount.text = "${viewCount1}次查看"

                    }
                }
                // Replay icon and click handlers are set only for finished recordings; other
                // states show the status label instead.
                if (item.status == "FINISHED") {
                    huifangIv.visibility = View.VISIBLE
                    status.visibility = View.GONE
                    helper.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            //判断是否小窗口回放
                            if (isStudent) {//学生
                                // In the student app, an existing floating window blocks replay
                                // with a toast and stops before the callback is invoked.
                                val floatWindow: IFloatWindow? = FloatWindow.get()
                                if (floatWindow != null) {
                                    val lvw = floatWindow.getView() as LivingFloatView
                                    lvw?.let { lvw ->
                                        ToastUtils.showShort("请关闭小窗口后再打开视频")
                                        return
                                    }
                                }
                            }
                            // Code 2 hands the whole bean to the callback for playback.
                            action.call(2, item)
                        }

                    })
                    helper.itemView.setOnLongClickListener(object : View.OnLongClickListener {
                        override fun onLongClick(v: View): Boolean {
                            // Code 3 receives a string key made of modleId, the "_sxb_" marker and
                            // the adapter position minus one.
                            action.call(3, item.modleId + "_sxb_" + (helper.adapterPosition - 1))
                            return true
                        }

                    })
                } else {
                    huifangIv.visibility = View.GONE
                    status.visibility = View.VISIBLE
                    helper.itemView.setOnClickListener(null)
                    helper.itemView.setOnLongClickListener(null)
                }

            }
            //资源
            120 -> {

                val fileIcon = helper.getView<ImageView>(R.id.resource_icon)
                val fileTitle = helper.getView<TextView>(R.id.resource_item_title_tv)
                val fileBowserNum = helper.getView<TextView>(R.id.resource_item_brows_tv)
                val fileTime = helper.getView<TextView>(R.id.resource_item_time_tv)
                fileTime.visibility = View.VISIBLE
                // The icon resource is chosen by resourceShareHelper from the resource type.
                fileIcon.setImageResource(resourceShareHelper.getResourceType(item.resourceType))
                fileTitle.text = item.name
                val bowsStr = mContext.getString(R.string.res_brows_count, item.viewCount.toString())
                fileBowserNum.text = bowsStr

                // Only the last row gets a 40dp bottom margin; other rows are reset to 0 because
                // recycled views keep their old layout params.
                val d40 = ScreenUtils.dip2px(mContext, 40f)
                val root = helper.getView<View>(R.id.resourceRootLayout)
                when (helper.absoluteAdapterPosition) {
                    itemCount - 1 -> {
                        (root.layoutParams as FrameLayout.LayoutParams).bottomMargin = d40
                    }
                    else -> {
                        (root.layoutParams as FrameLayout.LayoutParams).bottomMargin = 0
                    }
                }

                val btnDownload = helper.getView<ImageView>(R.id.btn_delete)
                if (isStudent) {//学生端

                    // A clazzId of 0 marks a non-assessed resource, which shows a fixed string
                    // instead of learn time.
                    if (item.clazzId != 0L)//排除非考核类型资源
                    {
                        val drawable1 = mContext.resources.getDrawable(R.mipmap.img_resource_time, null)
                        // setCompoundDrawables needs explicit bounds; without them the drawable
                        // would not be drawn.
                        drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)//第0个参数是drawleft,1是top,2是right,3是bottom
                        fileTime.setCompoundDrawables(drawable1, null, null, null)
                        fileTime.text = DateUtil.msToHMS(item.learnTime)
                    } else {
                        fileTime.setCompoundDrawables(null, null, null, null)
                        fileTime.text = mContext.resources.getString(R.string.feikaohengxingziyuan)
                    }

                    if (item.downloadFlag == 1) {
                        //可以下载
                        btnDownload.setImageResource(R.mipmap.icon_detail_down)
                        btnDownload.visibility = View.INVISIBLE
                    } else {//不可下载
                        btnDownload.visibility = View.INVISIBLE
                    }
                } else {
                    if (item.clazzId != 0L) {
                        val drawable1 = mContext.resources.getDrawable(R.mipmap.img_resource_peaple)
                        drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)//第0个参数是drawleft,1是top,2是right,3是bottom

                        fileTime.setCompoundDrawables(drawable1, null, null, null)
                        fileTime.text = "查看人数:${item.viewPeopleCount}"
                    } else {
                        fileTime.setCompoundDrawables(null, null, null, null)
                        fileTime.text = mContext.resources.getString(R.string.feikaohengxingziyuan)
                    }
                    //老师端
                    btnDownload.setImageResource(R.mipmap.icon_details_minus)
                    // The teacher's delete button is shown only when operationStatus is 1.
                    if (item.operationStatus == 1) btnDownload.visibility = View.VISIBLE else btnDownload.visibility = View.INVISIBLE
                }
                // One listener serves both roles: students trigger sharing or download data, and
                // teachers are asked to confirm a delete.
                btnDownload.setOnClickListener {
                    if (isStudent) {//学生
                        resourceShareHelper?.setOnClickSetData(item.resourceId.toString(), item.resourceType)
                    } else {//老师端
                        DialogManager.showNormalDialog(mContext, "温馨提示", "是否确认删除该课件？", "确定", "取消", DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            // Code 1 is sent only after the user confirms in the dialog.
                            action.call(1, item)
                        })
                    }
                }

            }
            0 -> {
                val activityView = helper.getView<View>(R.id.activity_cardview)
                val d50 = ScreenUtils.dip2px(mContext, 50f)
                // Gives the last activity card a 50dp bottom margin and resets it otherwise, for
                // the same recycling reason as the resource rows.
                when (helper.adapterPosition) {
                    itemCount - 1 -> {
                        (activityView.layoutParams as LinearLayout.LayoutParams).bottomMargin = d50
                    }
                    else -> {
                        (activityView.layoutParams as LinearLayout.LayoutParams).bottomMargin = 0

                    }
                }
                val actName = helper.getView<TextView>(R.id.actName)
                val actAction = helper.getView<TextView>(R.id.actAction)
                val actContext = helper.getView<TextView>(R.id.actContext)
                // The label comes from the type lookup; an unknown type gives null, so the name
                // text is empty.
                val actStr = Config.getActivityMap()[item.type]
                actName.text = actStr
                var content = item.title
                // QA rows show no action label; the background is cleared so that a recycled view
                // does not keep an old button style.
                if (item.type == "QA") {//课堂问答
                    actAction.text = ""
                    actAction.setBackgroundColor(Color.TRANSPARENT)
                } else {
                    if (isStudent) {//学生端
                        if (item.type == "LEAVEMESSAGE") {//留言
                            content = "关于课程内容或者对老师有什么想说的？发到这里吧，老师会看到的~"
                        }
                        showStudentItem(actAction, item)
                    } else {
                        when (item.type) {
                            "INTROSPECTION",
                            "REVIEWHOMEWORK", "EXAM", "VOTE", "HOMEWORK", "QUESTIONNAIRE"//反思页、复习作业,考试 投票 练习 问卷 -> 数量/总数
                            -> {
                                // Teachers see completed count over student total, for example
                                // "3/10".
                                setCountNum(actAction, "" + item.count.toString(), "" + item.studentCount.toString())
                            }
                            else -> {
                                if (item.type == "LEAVEMESSAGE") {
                                    content = "这里是学员们的留言~"
                                }
                                // Other types show a plain dark count with no total.
                                actAction.setTextColor(Color.parseColor("#333333"))
                                actAction.text = item.count.toString()
                            }
                        }
                    }
                }

                actContext.text = content
            }
        }
    }

    /**
     * Sets the student's action label and style from the activity type and the student's status.
     * Any type and status pair not matched here leaves the label as it was.
     */
    private fun showStudentItem(actAction: TextView, item: ActivityBean) {//item 操作
        when (item.type) {
            "EXAM", "INTROSPECTION", "REVIEWHOMEWORK", "VOTE", "HOMEWORK", "QUESTIONNAIRE" -> {
                when (item.studentActivityStatus) {
                    "FINISH" -> {//已完成-Finished
                        when (item.type) {
                            "EXAM" -> {
                                //考试类型 未批阅/已批阅
                                if (item.reviewState != null && item.reviewState == 1) {
                                    actAction.text = "已批阅"
                                } else {
                                    actAction.text = "未批阅"
                                }
                                actAction.setTextColor(Color.parseColor("#999999"))
                                actAction.setBackgroundColor(Color.TRANSPARENT)
                            }
                            "INTROSPECTION", "REVIEWHOMEWORK", "VOTE", "HOMEWORK", "QUESTIONNAIRE" -> {
                                actAction.text = "已完成"
                                actAction.setTextColor(Color.parseColor("#999999"))
                                actAction.setBackgroundColor(Color.TRANSPARENT)
                            }
                        }
                    }
                    "ATTEND"//已参与 -Attend
                    -> {
                        when (item.type) {
                            "HOMEWORK", "REVIEWHOMEWORK" -> {
                                actAction.text = "做作业"
                                actAction.setBackgroundResource(R.drawable.shap_main_color_line_stoke)
                                actAction.setTextColor(Color.parseColor("#fd7d23"))
                            }
                            "EXAM", "INTROSPECTION", "VOTE", "PHOTOWALL", "QUESTIONNAIRE" -> {
                                actAction.text = "去参与"
                                actAction.setBackgroundResource(R.drawable.shap_main_color_line_stoke)
                                actAction.setTextColor(Color.parseColor("#fd7d23"))
                            }
                        }
                    }
                    "NOTSTARTE"//未开始-ready
                    -> {
                        when (item.type) {
                            "REVIEWHOMEWORK", "HOMEWORK" -> {
                                actAction.setTextColor(Color.parseColor("#999999"))
                                actAction.setBackgroundColor(Color.TRANSPARENT)
                                // Shows beginTime up to its first space, so "A B" becomes "A". The
                                // value is expected to contain a space.
                                actAction.text = if (TextUtils.isEmpty(item.beginTime))
                                    "未开始"
                                else item.beginTime!!.substring(0, item.beginTime!!.indexOf(" "))
                            }
                            "EXAM", "INTROSPECTION", "VOTE", "QUESTIONNAIRE" -> {
                                actAction.text = "未开始"
                                actAction.setTextColor(Color.parseColor("#999999"))
                                actAction.setBackgroundColor(Color.TRANSPARENT)
                            }
                        }
                    }
                    "OVERDUE"//已过期
                    -> {
                        actAction.text = "已过期"
                        actAction.setTextColor(Color.parseColor("#999999"))
                        actAction.setBackgroundColor(Color.TRANSPARENT)
                    }
                    "SUBMITTED"//已提交
                    -> {
                        when (item.type) {
                            "REVIEWHOMEWORK" -> {
                                actAction.text = "评阅未开始"
                                actAction.setTextColor(Color.parseColor("#999999"))
                                actAction.setBackgroundColor(Color.TRANSPARENT)
                            }
                            else -> {
                                // Other types only log this status, and the label is not changed.
                                LogUtil.i("活动类型:${item.type}收到 SUBMITTED 状态 暂不处理")
                            }
                        }
                    }
                    "REVIEWING" -> {
                        when (item.type) {
                            "REVIEWHOMEWORK" -> {
                                actAction.text = "待评阅"
                                actAction.setTextColor(Color.parseColor("#999999"))
                                actAction.setBackgroundColor(Color.TRANSPARENT)
                            }
                            else -> {
                                LogUtil.i("活动类型:${item.type}收到 REVIEWING 状态 暂不处理")
                            }
                        }
                    }
                }
            }
            "DISCUSS", "LEAVEMESSAGE", "PHOTOWALL" -> {
                when (item.type) {
                    "DISCUSS"//讨论
                    -> {
                        actAction.text = "去讨论"
                    }
                    "LEAVEMESSAGE"//留言
                    -> {
                        actAction.text = "去留言"
                    }
                    "PHOTOWALL"//照片墙
                    -> {
                        actAction.text = "去参与"
                    }
                }
                // These open-ended types always use the highlighted button style, whatever their
                // status.
                actAction.setBackgroundResource(R.drawable.shap_main_color_line_stoke)
                actAction.setTextColor(Color.parseColor("#fd7d23"))
            }
            else -> {
                // Unrecognised types still get a visible button-styled label.
                actAction.setText("未知类型")
                actAction.setBackgroundResource(R.drawable.shap_main_color_line_stoke)
                actAction.setTextColor(Color.parseColor("#fd7d23"))
            }
        }
    }

    /**
     * Colours the count dark and the rest, from the slash onward, grey. For "3/10", index 0 to 1
     * is dark and index 1 to 4 is grey.
     */
    private fun setCountNum(textView: TextView, count: String, totalCount: String) {
        val spannableString = SpannableStringBuilder("$count/$totalCount")
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#333333")), 0, count.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), count.length, spannableString.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        textView.text = spannableString
    }
}
