/*
 * Binds one row of a student's study-situation list for each ActivityItemType, picking an icon, a
 * label and a progress figure from the item's itemType string. The adapter passes the row layout
 * and list to OnionRecycleAdapter, which calls convert for each visible row. convert first resets
 * shared parts of the row, then branches three ways: score changes show no progress, discussion
 * and community items show finished count over a minimum count, and every other type shows
 * finished over total. Resource items alone also show a learning-time line.
 */
package com.lanvono.face2facecommon.studysituation

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.renlarel.adapter.OnionRecycleAdapter
import com.renlarel.common.view.recyclerview.BaseViewHolder
import com.renlarel.utils.DateUtil
import com.lanvono.face2facecommon.R
import com.lanvono.face2facecommon.factory.studysituation.ActivityItemType

/**
 * The row layout is item_student_situation_learn, and mContext supplies every icon drawable loaded
 * in convert.
 */
class StudentSituationLearnAdapter(mContext: Context, list: List<ActivityItemType>) : OnionRecycleAdapter<ActivityItemType>(R.layout.item_student_situation_learn,list) {

    /**
     * Only delegates to the base adapter, so replacing the data behaves exactly as in
     * OnionRecycleAdapter.
     */
    override fun setAllNewData(data: MutableList<ActivityItemType>?) {
        super.setAllNewData(data)
    }

    /**
     * Runs for each row bound, including recycled rows, so every view whose content depends on the
     * item is set here.
     */
    override fun convert(helper: BaseViewHolder, item: ActivityItemType?) {
        super.convert(helper, item)
        var ivIcon = helper.getView<ImageView>(R.id.iv_student_situation_learn_icon)
        var tvHint = helper.getView<TextView>(R.id.tv_student_situation_learn_hint)
        var tvName = helper.getView<TextView>(R.id.tv_student_situation_learn_name)
        var tvScore = helper.getView<TextView>(R.id.iv_student_situation_learn_score)
        var tvFinish = helper.getView<TextView>(R.id.iv_student_situation_learn_finish)
        var llTime = helper.getView<View>(R.id.ll_student_situation_learn_time)
        // Hidden on every bind because view holders are reused: a row that once showed a resource
        // time would keep it visible otherwise; only the RESOURCE case turns it back on.
        llTime.visibility=View.GONE
        var tvDeno = helper.getView<TextView>(R.id.iv_student_situation_learn_deno)
        // The hint is shown for any assessFlag other than 1, including when item is null.
        if(item?.assessFlag==1){
            tvHint.visibility=View.GONE
        }else{
            tvHint.visibility=View.VISIBLE
        }
        // Kotlin's toString on a null receiver yields the text "null", so a null item or grade
        // shows that word here.
        tvScore.setText(item?.itemGrade.toString())

        // itemType decides the layout; any value not matched by the first two branches, or null,
        // falls through to else.
        when(item?.itemType){
            "SCORE_CHANGE" ->{
                tvName.setText(item.itemName)
                ivIcon.setBackground(mContext.getDrawable(R.mipmap.icon_task_change_score))
                // Both progress fields are cleared because a recycled row may still hold another
                // item's counts.
                tvFinish.setText("")
                tvDeno.setText("")
            }
            "DISCUSS","TOPIC_COMMENT","TOPIC" ->{
                // Negative totals are clamped for display: totalCount -2 shows 0, totalCount 5
                // shows 5 inside the minimum-count suffix.
                var addTitle =if(item.totalCount>=0) item.totalCount else 0
                tvDeno.setText(" / 至少"+addTitle+"条")
                var name=""
                // These three types use a fixed label chosen here rather than item.itemName.
                when(item.itemType){
                    "DISCUSS" ->{
                        ivIcon.setBackground(mContext.getDrawable(R.mipmap.icon_task_talk))
                        name ="讨论发言"
                    }
                    "TOPIC_COMMENT" ->{
                        ivIcon.setBackground(mContext.getDrawable(R.mipmap.icon_task_comment))
                        name ="社区评论"
                    }
                    "TOPIC" ->{
                        ivIcon.setBackground(mContext.getDrawable(R.mipmap.icon_task_posts))
                        name ="社区发帖"
                    }
                }
                tvName.setText(name)
                // Paired with the suffix on tvDeno, e.g. finishCount 3 and totalCount 5 read as
                // "3" followed by the "at least 5" text.
                tvFinish.setText(item.finishCount.toString())
            }
            else -> {
                // Most types take item.itemName as the label; RESOURCE, LIVE_SIGN,
                // LIVE_SEND_MESSAGE and LIVE_FINISH_COUNT use fixed labels instead.
                var name=""
                when(item?.itemType){
                    "INTROSPECTION" ->{//量表，问卷统计
                        ivIcon.setBackground(mContext.getDrawable(R.mipmap.icon_task_introspection))
                        name=item.itemName
                    }
                    "VOTE" ->{//投票
                        ivIcon.setBackground(mContext.getDrawable(R.mipmap.icon_task_vote))
                        name=item.itemName
                    }
                    "SIGN" ->{//签到
                        ivIcon.setBackground(mContext.getDrawable(R.mipmap.icon_task_sign))
                        name=item.itemName
                    }
                    "EVALUATION" ,"ELECTIVE_COURSE"->{//评价
                        ivIcon.setBackground(mContext.getDrawable(R.mipmap.icon_task_evaluate))
                        name=item.itemName
                    }
                    "REVIEWHOMEWORK" ->{//互评
                        ivIcon.setBackground(mContext.getDrawable(R.mipmap.icon_task_reviewhomework))
                        name=item.itemName
                    }
                    "PHOTOWALL" ->{//照片墙
                        ivIcon.setBackground(mContext.getDrawable(R.mipmap.icon_task_photowall))
                        name=item.itemName
                    }
                    "RESOURCE" ->{//资源
                        ivIcon.setBackground(mContext.getDrawable(R.mipmap.icon_task_resource))
                        name="资源"
                        // The time line is re-shown only for resources, undoing the reset made at
                        // the top of convert.
                        llTime.visibility=View.VISIBLE
                        var tvLearnTimeFinish = helper.getView<TextView>(R.id.iv_student_situation_learn_time_finish)
                         // Finished and total learning times are both formatted through
                         // DateUtil.secondToHour, so they read in the same units.
                         tvLearnTimeFinish.setText(DateUtil.secondToHour(item.finishResourceLeanTime))
                        var tvLearnTimeTotal = helper.getView<TextView>(R.id.iv_student_situation_learn_time_deno)
                        tvLearnTimeTotal.setText(" / "+ DateUtil.secondToHour(item.totalResourceLeanTime))
                    }
                    "COMPULSORY_COUESE"->{//必修课
                        ivIcon.setBackground(mContext.getDrawable(R.mipmap.icon_task_work))
                        name=item.itemName
                    }
                    "EXAM" ->{//考试
                        ivIcon.setBackground(mContext.getDrawable(R.mipmap.icon_task_exam))
                        name=item.itemName
                    }
                    "HOMEWORK" ->{//作业
                        ivIcon.setBackground(mContext.getDrawable(R.mipmap.icon_task_homework_1))
                        name=item.itemName
                    }
                    "QUESTIONNAIRE" ->{//问卷
                        ivIcon.setBackground(mContext.getDrawable(R.mipmap.icon_task_qustion_1))
                        name=item.itemName
                    }
                    "LIVE_SIGN" ->{//考勤
                        ivIcon.setBackground(mContext.getDrawable(R.mipmap.icon_task_live_sign))
                        name="考勤"
                    }
                    "LIVE_ANSWER_QUESTION" ->{//抢答
                        ivIcon.setBackground(mContext.getDrawable(R.mipmap.icon_task_qr_card))
                        name=item.itemName
                    }
                    "LIVE_SEND_MESSAGE" ->{//发言
                        ivIcon.setBackground(mContext.getDrawable(R.mipmap.icon_task_live_send_message))
                        name="发言"
                    }
                    "LEARNING_LOG" ->{//学习日志
                        ivIcon.setBackground(mContext.getDrawable(R.mipmap.icon_task_learning_log))
                        name=item.itemName
                    }
                    "LIVE_FINISH_COUNT" ->{//在线率
                        ivIcon.setBackground(mContext.getDrawable(R.mipmap.icon_task_zaixian))
                        name="在线率"
                    }
                    else ->{
                        // Unrecognised types still get an icon and a fallback label, so the row
                        // never shows a previous item's icon.
                        ivIcon.setBackground(mContext.getDrawable(R.mipmap.ic_launcher))
                        name="未知类型"
                    }
                }
                tvFinish.setText(item?.finishCount.toString())
                // Unlike the discussion branch, the total is not clamped here: a totalCount of -1
                // shows " / -1", and with a null item both fields show "null".
                tvDeno.setText(" / "+item?.totalCount.toString())
                tvName.setText(name)
            }
        }
    }

}
