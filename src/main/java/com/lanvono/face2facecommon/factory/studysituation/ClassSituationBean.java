package com.lanvono.face2facecommon.factory.studysituation;

import java.util.List;

/**
 * The class's learning ranking.
 */
public class ClassSituationBean {

    public List<SituationItemBean> userList;
}
