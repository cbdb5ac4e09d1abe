/*
 * Binds OpenListBean's type parameter to Reply1, giving a concrete list type with no members of
 * its own.
 */
package com.lanvono.firststudent.factory.bean.group;

import com.renlarel.factory.bean.OpenListBean;

public class Reply1ListBean extends OpenListBean<Reply1>{
}
