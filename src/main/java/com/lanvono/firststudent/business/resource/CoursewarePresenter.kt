/*
 * Presenter paired with CoursewareActivity; it adds nothing to the base presenter's creation
 * handling.
 */
package com.lanvono.firststudent.business.resource

import android.os.Bundle
import com.lanvono.firststudent.business.baseandcommon.BasePresenter

class CoursewarePresenter : BasePresenter<CoursewareActivity>() {

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
    }

}
