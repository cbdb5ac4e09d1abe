/*
 * Binds OpenListBean's type parameter to Reply, defined in this package, giving a concrete list
 * type with no members.
 */
package com.lanvono.firststudent.factory.bean.group;

import com.renlarel.factory.bean.OpenListBean;

public class ReplyListBean extends OpenListBean<Reply>{
}
