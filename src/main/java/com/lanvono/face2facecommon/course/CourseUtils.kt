/*
 * Picks a course cover drawable from the last digit of the course id.
 */
package com.lanvono.face2facecommon.course

import android.content.Context
import android.graphics.drawable.Drawable

import com.lanvono.face2facecommon.R

class CourseUtils {

    fun getCourseLogo(mContext: Context, courseId: Int): Drawable {
        var drawable: Drawable? = null
        // Ids ending in 1, such as 21, get cover2. Every other remainder, including negative ones
        // such as -1 for id -1, falls back to cover1.
        when (courseId % 10) {
            0 -> drawable = mContext.getResources().getDrawable(R.mipmap.img_classlist_cover1)
            1 -> drawable = mContext.getResources().getDrawable(R.mipmap.img_classlist_cover2)
        }
        if (drawable == null) {
            drawable = mContext.resources.getDrawable(R.mipmap.img_classlist_cover1)
        }
        return drawable
    }

}
