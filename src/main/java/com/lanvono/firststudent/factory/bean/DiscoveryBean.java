package com.lanvono.firststudent.factory.bean;

import com.lanvono.face2facecommon.factory.group.BroadSpeak;
import com.lanvono.face2facecommon.factory.integral.RankingBean;
import com.lanvono.face2facecommon.factory.subgroup.GroupItemBean;

import java.util.List;

/**
 * The discovery page: latest class posts, my group and my points with rank.
 */
public class DiscoveryBean {

    public List<BroadSpeak> topicList;
    public GroupItemBean group;
    public RankingBean userIntegral;
}
