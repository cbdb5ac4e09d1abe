package com.lanvono.face2facecommon.factory.live;

import com.lanvono.live.base.model.StudentLiveDataBean;

import java.util.List;

/**
 * One page of a student's live lessons.
 */
public class LivingListBean {

    private List<StudentLiveDataBean> content;

    public List<StudentLiveDataBean> getContent() {
        return content;
    }
}
