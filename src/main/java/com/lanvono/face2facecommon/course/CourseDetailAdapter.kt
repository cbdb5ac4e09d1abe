/*
 * Binds ActivityBean rows of a multi-type list to their layouts, choosing what to show by the
 * item's view type. Activity rows (types 0, 119 and 219) show a title with finish counts. Types
 * 218 and 120 show only a name, and type 217 shows a recorded-video card. The isStudent flag is
 * read once at construction from the application settings, and it switches each row between a
 * student action label (showStudentItem, styled by setStuStatus) and a manager panel with counts.
 * Clicks and long clicks on finished video rows go out through the Action2 callback, so the host
 * decides what happens.
 */
package com.lanvono.face2facecommon.course

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.renlarel.base.BaseApplication
import com.renlarel.base.FrecoFactory
import com.renlarel.common.view.recyclerview.BaseMultiItemQuickAdapter
import com.renlarel.common.view.recyclerview.BaseViewHolder
import com.renlarel.common.view.recyclerview.entity.MultiItemEntity
import com.renlarel.factory.bean.ActivityBean
import com.renlarel.utils.DateUtil
import com.renlarel.utils.LogUtil
import com.renlarel.utils.ToastUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.lanvono.face2facecommon.R
import com.lanvono.face2facecommon.floatview.FloatWindow
import com.lanvono.face2facecommon.live.LivingFloatView
import com.lanvono.face2facecommon.utils.ResourceShareHelper

import rx.functions.Action2

/**
 * The callback receives an action code and a payload: code 2 with the clicked ActivityBean, and
 * code 3 with a string key built from the item's modleId.
 */
class CourseDetailAdapter( var resourceShareHelper: ResourceShareHelper, var action: Action2<Int, Any>) : BaseMultiItemQuickAdapter<ActivityBean>(){

    /**
     * Seven card backgrounds, picked by adapter position modulo 7 so consecutive rows cycle; for
     * example, position 9 gives index 2, which is bj_livelist_3.
     */
    private val resIds = intArrayOf(R.mipmap.bj_livelist_1, R.mipmap.bj_livelist_2,
            R.mipmap.bj_livelist_3, R.mipmap.bj_livelist_4, R.mipmap.bj_livelist_5,
            R.mipmap.bj_livelist_6, R.mipmap.bj_livelist_7)

    /**
     * Stays false, meaning the manager view, when the application instance or its settings are
     * missing; rows bound after a later change pick up the new value.
     */
    var isStudent = false

    init {
        mContext = mContext
        var baseApp = BaseApplication.getInstance()
        if (baseApp != null && baseApp.appSettingOption != null) {
            isStudent = baseApp.appSettingOption!!.isStudentApp
        }
        // Every type except 217 shares item_course_detail, so the branch in convert, not the
        // layout, decides which views are visible.
        addItemType(119, R.layout.item_course_detail)
        addItemType(218, R.layout.item_course_detail)
        addItemType(219, R.layout.item_course_detail)
        addItemType(0, R.layout.item_course_detail)
        addItemType(120, R.layout.item_course_detail)
        addItemType(217, R.layout.item_course_detail_live_recordvideo_layout)
    }

    override fun convert(helper: BaseViewHolder, item: ActivityBean) {
        super.convert(helper, item as MultiItemEntity)
        when (helper.itemViewType) {
            0, 119 -> {
                val actName = helper.getView<TextView>(R.id.tv_item_course_detail_name)
                val actNodes = helper.getView<TextView>(R.id.tv_course_detail_finish)
                val actTotal = helper.getView<TextView>(R.id.tv_course_detail_total)
                val mgr = helper.getView<LinearLayout>(R.id.ll_course_detail_mgr)
                val actAction = helper.getView<TextView>(R.id.tv_course_detail_stu)
                // Visibility is set in both branches because views are recycled between rows, and
                // a row may last have been bound for the other role.
                if (isStudent) {
                    mgr.visibility = View.GONE
                    actAction.visibility = View.VISIBLE
                    showStudentItem(actAction, item)
                } else {
                    mgr.visibility = View.VISIBLE
                    actAction.visibility = View.GONE
                    // For these graded or submitted types the total reads " / " plus studentCount,
                    // so finishCount 12 with studentCount 30 shows "12" and " / 30"; other types
                    // end with an empty total.
                    when (item.type) {
                        "REVIEWHOMEWORK",
                        "EXAM",
                        "VOTE",
                        "HOMEWORK",
                        "QUESTIONNAIRE",
                        "INTROSPECTION" ->
                            actTotal.text = " / " + item.studentCount
                        else -> {
                            actTotal.text = item.count.toString()
                            actTotal.text = ""
                        }
                    }
                }
                actName.text = item.title
                actNodes.text = item.finishCount.toString()
            }
            // resource rows (120) show their name as the heading does
            218, 120 -> {
                var actName = helper.getView<TextView>(R.id.tv_item_course_detail_name)
                actName.text = item.getName()
                val mgrLL = helper.getView<LinearLayout>(R.id.ll_course_detail_mgr)
                // These rows share the activity layout, so the manager panel and divider must be
                // hidden explicitly here.
                mgrLL.visibility = View.GONE
                val line = helper.getView<View>(R.id.v_course_detail_line)
                line.visibility = View.GONE
            }
            // Bound exactly like types 0 and 119, including the student/manager split.
            219 -> {
                val actName = helper.getView<TextView>(R.id.tv_item_course_detail_name)
                val actNodes = helper.getView<TextView>(R.id.tv_course_detail_finish)
                val actTotal = helper.getView<TextView>(R.id.tv_course_detail_total)
                val mgr = helper.getView<LinearLayout>(R.id.ll_course_detail_mgr)
                val actAction = helper.getView<TextView>(R.id.tv_course_detail_stu)
                if (isStudent) {
                    mgr.visibility = View.GONE
                    actAction.visibility = View.VISIBLE
                    showStudentItem(actAction, item)
                } else {
                    mgr.visibility = View.VISIBLE
                    actAction.visibility = View.GONE
                    when (item.type) {
                        "REVIEWHOMEWORK",
                        "EXAM",
                        "VOTE",
                        "HOMEWORK",
                        "QUESTIONNAIRE",
                        "INTROSPECTION" ->
                            actTotal.text = " / " + item.studentCount
                        else -> {
                            actTotal.text = item.count.toString()
                            actTotal.text = ""
                        }
                    }
                }
                actName.text = item.title
                actNodes.text = item.finishCount.toString()
            }

            217/*录播视频*/ -> {
                helper.setText(R.id.record_video_title_tv, item.name)
                val liveImageView = helper.getView<SimpleDraweeView>(R.id.live_img)
                // The duration field is filled from beginTime as it is.
                helper.setText(R.id.record_video_durtion, item.beginTime)
                val recordStatus = helper.getView<TextView>(R.id.record_status)
                val liveAnimIV = helper.getView<ImageView>(R.id.huifang_iv)
                val position = helper.adapterPosition
                FrecoFactory.getInstance().disPlay(liveImageView, resIds[position % 7])
                val recordVideoPeopleTv = helper.getView<TextView>(R.id.record_video_people)
                val recordVideoCountTv = helper.getView<TextView>(R.id.record_video_count)
                if (isStudent) {
                    recordVideoPeopleTv.visibility = View.GONE
                    // learnTime is passed to DateUtil.msToHMS, so it is treated as milliseconds;
                    // students see their own watch time instead of view statistics.
                    recordVideoCountTv.text = "观看时长：" + DateUtil.msToHMS(item.learnTime)
                } else {
                    recordVideoPeopleTv.visibility = View.VISIBLE
                    recordVideoPeopleTv.text = item.viewPeopleCount.toString() + "人查看"
                    val c = item.viewCount
                    // Counts above 100000 are capped in the label: 250000 shows "100000+次查看",
                    // while exactly 100000 shows "100000次查看".
                    if (c > 100000) {
                        recordVideoCountTv.text = "100000+次查看"
                    } else {
                        recordVideoCountTv.text = c.toString() + "次查看"
                    }
                }

                // Only FINISHED recordings get the replay icon and the click handlers; other
                // statuses show the status label instead, and their long click is cleared.
                if ("FINISHED" == item.status) {
                    liveAnimIV.visibility = View.VISIBLE
                    recordStatus.visibility = View.GONE

                    helper.itemView.setOnClickListener {
                        // 录播
                        if (isStudent) {
                            // For students, an open floating window blocks opening another video:
                            // a toast is shown and the callback is skipped.
                            val floatWindow = FloatWindow.get()
                            // 小窗口正在播放时不允许再打开视频
                            if (floatWindow != null && floatWindow.view as LivingFloatView != null) {
                                ToastUtils.showShort("请关闭小窗口后再打开视频")
                                return@setOnClickListener
                            }
                        }
                        // Action code 2 hands the whole bean to the host.
                        action.call(2, item)
                    }
                    helper.itemView.setOnLongClickListener {
                        // The position is read when the long click happens, so for modleId 57 at
                        // adapter position 4 the key is "57_sxb_3"; returning true consumes the
                        // long click.
                        action.call(3, item.modleId.toString() + "_sxb_" + (helper.adapterPosition - 1))
                        true
                    }
                } else {
                    liveAnimIV.visibility = View.GONE
                    recordStatus.visibility = View.VISIBLE
                    helper.itemView.setOnLongClickListener(null)
                }
            }
        }

    }

    /**
     * 设置学生端活动项视图
     * 有状态的活动按学生活动状态显示，照片墙、讨论、留言直接显示参与入口
     *
     * @param actAction
     * @param item
     */
    private fun showStudentItem(actAction: TextView, item: ActivityBean) {
        // First branches on the activity type, then, for status-driven types, on
        // studentActivityStatus. Engagement types get a fixed prompt, and anything else is
        // labelled as unknown.
        when (item.type) {
            "VOTE", //考试包括投票，问卷调查，内省，主要是用状态来判断 [参与]
            "QUESTIONNAIRE",
            "INTROSPECTION",
            "HOMEWORK",  //作业主要用来分是否待评阅 [做作业]
            "REVIEWHOMEWORK",
            "EXAM" -> {
                // A null status returns without touching the label, so it keeps whatever text and
                // style it had from earlier binding.
                val status = item.studentActivityStatus ?: return
                when (status) {
                    "NOTSTARTE" -> when (item.type) {
                        "REVIEWHOMEWORK", "HOMEWORK" -> {
                            // Not-started homework shows a grey label with the part of beginTime
                            // before the first space, so "A B" shows "A"; an empty beginTime falls
                            // back to "未开始".
                            actAction.setTextColor(Color.parseColor("#999999"))
                            actAction.setBackgroundColor(Color.TRANSPARENT)
                            var time: CharSequence? = item.beginTime
                            if (!TextUtils.isEmpty(time)) {
                                val i = item.beginTime.indexOf(" ")
                                time = item.beginTime.substring(0, i)
                            } else {
                                time = "未开始"
                            }
                            actAction.text = time
                            return
                        }
                        "INTROSPECTION", "VOTE", "EXAM", "QUESTIONNAIRE" -> {
                            actAction.text = "未开始"
                            setStuStatus(false, actAction)
                            return
                        }
                    }
                    "ATTEND" ->
                        when (item.type) {
                            "REVIEWHOMEWORK", "HOMEWORK" -> {
                                actAction.text = "做作业"
                                setStuStatus(true, actAction)
                                return
                            }
                            "PHOTOWALL", "INTROSPECTION", "VOTE", "EXAM", "QUESTIONNAIRE" -> {
                                actAction.text = "去参与"
                                setStuStatus(true, actAction)
                                return
                            }
                        }

                    "SUBMITTED" -> {
                        // SUBMITTED only changes the label for REVIEWHOMEWORK; for other types it
                        // is only logged and the label is left as it was.
                        if ("REVIEWHOMEWORK" == item.type) {
                            actAction.text = "评阅未开始"
                            setStuStatus(false, actAction)
                        } else {
                            LogUtil.i("活动类型:" + item.type + "收到 " + status + " 状态 " + "暂不处理")
                        }
                        return
                    }

                    "FINISH" -> {
                        when (item.type) {
                            "REVIEWHOMEWORK", "HOMEWORK", "INTROSPECTION", "VOTE", "QUESTIONNAIRE" -> {
                                actAction.text = "已完成"
                                setStuStatus(false, actAction)
                                return
                            }
                            "EXAM" -> {
                                val reviewState = item.reviewState
                                // Only a reviewState of 1 gives "已批阅"; null and every other value
                                // give "未批阅".
                                if (reviewState == null || reviewState.toInt() != 1) {
                                    actAction.text = "未批阅"
                                } else {
                                    actAction.text = "已批阅"
                                }
                                setStuStatus(false, actAction)
                                return
                            }
                        }

                    }
                    "REVIEWING" -> {
                        if ("REVIEWHOMEWORK" == item.type) {
                            actAction.text = "待评阅"
                            setStuStatus(false, actAction)
                        } else {
                            LogUtil.i("活动类型:" + item.type + "收到 " + status + " 状态 " + "暂不处理")
                        }
                        return
                    }

                    "OVERDUE" -> {
                        // OVERDUE is handled the same way for all six status-driven types.
                        actAction.text = "已过期"
                        setStuStatus(false, actAction)
                    }
                }
            }
            "PHOTOWALL", "DISCUSS", "LEAVEMESSAGE" -> {
                when (item.type) {
                    "PHOTOWALL" -> actAction.text = "去参与"
                    "DISCUSS" -> actAction.text = "去讨论"
                    "LEAVEMESSAGE" -> actAction.text = "去留言"
                }
                // Participation prompts are always highlighted, since these types have no status
                // to check.
                setStuStatus(true, actAction)
            }
            else -> {
                // Types not listed above get a grey "未知类型" label.
                actAction.text = "未知类型"
                setStuStatus(false, actAction)
            }
        }
    }

    /**
     * Both branches set both text colour and background, because the same TextView is recycled
     * across rows with different states; the highlighted style is a gradient background with white
     * text, and the normal style is #999999 text on a transparent background.
     */
    fun setStuStatus(isHlight: Boolean, actAction: TextView) {
        if (isHlight) {
            actAction.setBackgroundResource(R.drawable.shape_gradient_blue_to_blue_horizontal_circle)
            actAction.setTextColor(mContext.getResources().getColor(R.color.white))
        } else {
            actAction.setTextColor(Color.parseColor("#999999"))
            actAction.setBackgroundColor(Color.TRANSPARENT)
        }
    }

}
