/*
 * A presenter bound to CourseDetailItemFragment that adds nothing to CommonPresenter.
 */
package com.lanvono.face2facecommon.course;

import com.lanvono.face2facecommon.CommonPresenter;

public class CourseDetailItemPresenter extends CommonPresenter<CourseDetailItemFragment> {


}
