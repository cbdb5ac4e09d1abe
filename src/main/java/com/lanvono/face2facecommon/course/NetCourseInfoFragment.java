/*
 * Shows the course introduction as HTML-formatted text in one `TextView`, or a placeholder when
 * the introduction is empty. The activity pushes the text in through `setWebData` once the course
 * detail has loaded.
 */
package com.lanvono.face2facecommon.course;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renlarel.base.BaseFragment;
import com.lanvono.face2facecommon.R;

/**
 * 网络课程简介
 */

public class NetCourseInfoFragment extends BaseFragment {
    private TextView textInclude;

    @Override
    protected int createViewByLayoutId() {
        return R.layout.fragment_netcourse_web;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        textInclude = (TextView) findViewById(R.id.textInclude);
    }

    public void setWebData(String intro) {
        // The activity may call this before `onActivityCreated` has found the view, so the lookup
        // is tried again here. If the view still cannot be found, the call does nothing.
        if(textInclude == null) textInclude = (TextView) findViewById(R.id.textInclude);
        if(!TextUtils.isEmpty(intro) && textInclude != null) {
            // `Html.fromHtml` turns the introduction's markup into styled text; an empty or null
            // introduction shows the placeholder instead.
            textInclude.setText(Html.fromHtml(intro));
        } else if(textInclude != null) {
            textInclude.setText("暂无");
        }
    }
}
