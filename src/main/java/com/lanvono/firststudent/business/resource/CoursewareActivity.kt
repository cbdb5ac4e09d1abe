/*
 * Shows the screen reached through the route name "CoursewareActivity": it inflates its layout,
 * sets a title and puts a ResourceFragment, created with an empty argument, into the frameLayout
 * container. CoursewarePresenter is attached through the presenter annotation.
 */
package com.lanvono.firststudent.business.resource

import android.os.Bundle
import com.chenenyu.router.annotation.Route
import com.renlarel.presenter.RequiresPresenter
import com.lanvono.firststudent.R
import com.lanvono.firststudent.business.baseandcommon.BaseActivity

@Route(value = ["CoursewareActivity"])
@RequiresPresenter(CoursewarePresenter::class)
class CoursewareActivity : BaseActivity<CoursewarePresenter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_courseware)
        initView()
        // Runs after setContentView because the replace targets R.id.frameLayout, which must
        // already exist in the inflated layout.
        initFragment()
    }

    private fun initFragment() {
        val fr = supportFragmentManager.beginTransaction()
        fr.replace(R.id.frameLayout, ResourceFragment.newInstance(""))
        fr.commit()
    }

    private fun initView() {
        initTitle("课件资源")
    }

}
