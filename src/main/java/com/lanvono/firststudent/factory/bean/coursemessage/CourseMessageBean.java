package com.lanvono.firststudent.factory.bean.coursemessage;

import com.renlarel.factory.bean.OpenListBean;

/**
 * 课程动态、学习动态实体类
 */

public class CourseMessageBean extends OpenListBean<CourseMessage>{
}
