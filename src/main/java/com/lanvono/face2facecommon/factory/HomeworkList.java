package com.lanvono.face2facecommon.factory;

import com.renlarel.factory.bean.HomeworkBean;

import java.util.List;

/**
 * One page of homework submissions or comments.
 */
public class HomeworkList {

    private List<HomeworkBean> content;

    public List<HomeworkBean> getContent() {
        return content;
    }
}
