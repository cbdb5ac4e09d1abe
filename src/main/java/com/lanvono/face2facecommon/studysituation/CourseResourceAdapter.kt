/*
 * Binds each NetCourseBean to a course card in a RecyclerView list, filling image, title, teacher,
 * suggested hours and a required or elective badge. When isShowSelect is true, it also shows an
 * add button that passes the course id to the Action1 callback. The adapter never changes the item
 * itself, so the label only flips once the caller supplies new data.
 */
package com.lanvono.face2facecommon.studysituation

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.renlarel.adapter.OnionRecycleAdapter
import com.renlarel.base.FrecoFactory
import com.renlarel.common.view.recyclerview.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.lanvono.face2facecommon.R
import com.lanvono.face2facecommon.factory.resource.NetCourseBean
import com.lanvono.face2facecommon.utils.CommonUtils
import rx.functions.Action1

/**
 * isShowSelect and mCallBack are fixed at construction; with a null callback the add button still
 * shows but its clicks do nothing.
 */
class CourseResourceAdapter(mContext: Context, list: List<NetCourseBean>, private var isShowSelect: Boolean, private var mCallBack: Action1<String>?) : OnionRecycleAdapter<NetCourseBean>(R.layout.item_course_resource, list) {
    override fun setAllNewData(data: MutableList<NetCourseBean>?) {
        super.setAllNewData(data)
    }

    override fun convert(helper: BaseViewHolder, item: NetCourseBean?) {
        super.convert(helper, item)
        val simpleDraweeView = helper.getView<SimpleDraweeView>(R.id.sdv_course_resource_img)
        val tvTitle = helper.getView<TextView>(R.id.tv_course_resource_title)
        val tvStatus = helper.getView<TextView>(R.id.tv_course_resource_status)
        val tvTeacher = helper.getView<TextView>(R.id.tv_course_resource_teacher)
        // Fetched as nullable so a row layout without the study-time view is tolerated; the safe
        // call below then skips it.
        val tvStudyTime = helper.getView<TextView?>(R.id.tv_course_resource_study_time)
        // The cover image is chosen by row position rather than by the item, so a course can show
        // a different image after the list changes; element 1 of the returned array is what Fresco
        // displays.
        val str = CommonUtils.getNetCourseRandomImg(helper.layoutPosition)
        val tv = helper.getView<TextView>(R.id.tv_course_resource_add)
        FrecoFactory.getInstance().disPlay(simpleDraweeView, str[1])
        // A null or empty teacher shows the placeholder label instead of the name.
        tvTeacher.text = "讲师：" + if (TextUtils.isEmpty(item?.teacher)) "暂无" else item?.teacher
        tvStudyTime?.text = "建议学时：" + item?.recommendLearnTime
        when (item?.courseType) {
            "REQUIRED" -> {
                tvStatus.text = "必修"
                tvStatus.background = mContext.resources.getDrawable(R.drawable.shape_gradient_blue_to_blue_right_horizontal_circle, null)
            }
            "OPTIONAL" -> {
                tvStatus.text = "选修"
                tvStatus.background = mContext.resources.getDrawable(R.drawable.shape_gradient_orange_to_orange_right_horizontal_circle, null)
            }
            else -> {
            }
        }
        tvTitle.text = item?.name
        if (isShowSelect) {
            tv.visibility = View.VISIBLE
            // Only selectedInOptional == 1 counts as already chosen; a null item or any other
            // value falls through to the clickable add state.
            if (item != null && item.selectedInOptional == 1) {
                tv.text = "已选择"
                tv.setTextColor(mContext.resources.getColor(R.color.ob_course_divider_color, null))
            } else {
                tv.text = "加入选择"
                tv.setTextColor(mContext.resources.getColor(R.color.main_color, null))
                tv.setOnClickListener {
                    mCallBack?.call(item?.id.toString())
                }
            }
        } else {
            tv.visibility = View.GONE
        }
    }
}
