package com.lanvono.firststudent.factory.bean.group;

import com.renlarel.factory.bean.OpenListBean;
import com.lanvono.face2facecommon.factory.group.BroadSpeak;

/**
 * 表示广播实体类
 */

public class BroadSpeakListBean extends OpenListBean<BroadSpeak>{
}
