/*
 * Turns role codes into display labels and builds a sticky-header RecyclerView decoration that
 * groups members by role. getStickyDecoration first fills the static tagMap with a count per role
 * from the lists it is given. Its header callbacks then read those counts through
 * getGroupNumByIndex. Because tagMap is static and cleared on each build, the counts always
 * reflect the most recently built decoration. A separate int overload maps section numbers to
 * fixed titles.
 */
package com.lanvono.face2facecommon.user;

import android.content.Context;

import com.renlarel.common.view.frescophotowall.frescohelper.utils.DensityUtil;
import com.renlarel.common.view.stickyDecoration.GroupListener;
import com.renlarel.common.view.stickyDecoration.StickyDecoration;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.factory.cache.ClazzMember;
import com.lanvono.face2facecommon.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdentityUtils {

    /**
     * Role code to member count, shared by every decoration built here and rebuilt in
     * setGroupNum2Map.
     */
    private static Map<String, Integer> tagMap = new HashMap<>();

    /**
     * Unknown codes fall back to the student label. A null type throws NullPointerException,
     * because Java's switch on a String dereferences it.
     */
    public static String getIdType(String type) {
        String idType = "学生";
        switch (type) {
            case "PROFESSOR":
                idType = "专家";
                break;
            case "CLAZZMANAGER":
                idType = "班主任";
                break;
            case "STUDENT":
                idType = "学生";
                break;
            case "PROJECTADMIN":
                idType = "项目管理员";
                break;
            case "ORGADMIN":
                idType = "机构管理员";
                break;
            default:
                break;
        }
        return idType;
    }

    /**
     * clazzMember is checked first and userBean only when clazzMember has no count. If tagMap
     * holds STUDENT=3, a STUDENT member yields "共3人". A role with no count returns null.
     */
    public static String getGroupNumByIndex(UserBean userBean,ClazzMember clazzMember){
        if (clazzMember != null && tagMap.get(clazzMember.user_type) != null)
            return "共" + String.valueOf(tagMap.get(clazzMember.user_type)) + "人";
        else if (userBean != null && tagMap.get(userBean.getRole()) != null)
            return "共" + String.valueOf(tagMap.get(userBean.getRole())) + "人";
        else return null;
    }

    // Counts members per role
    private static void setGroupNum2Map(List<UserBean> userBeans, List<ClazzMember> list) {
        // Clearing first stops counts from an earlier list from adding to this one.
        tagMap.clear();
        if (list != null) {
            for (ClazzMember clazzMember : list) {
                if (clazzMember == null || clazzMember.user_type == null)
                    continue;
                String role = clazzMember.user_type;
                // Starts each new role at 0 before incrementing. For example, STUDENT, STUDENT,
                // PROFESSOR yields STUDENT=2, PROFESSOR=1. Entries in both lists add to the same
                // role key.
                if (tagMap.get(role) == null)
                    tagMap.put(role, 0);
                tagMap.put(role, tagMap.get(role) + 1);
            }
        }
        if (userBeans != null) {
            for (UserBean userBean : userBeans) {
                if (userBean == null || userBean.getRole() == null)
                    continue;
                String role = userBean.getRole();
                if (tagMap.get(role) == null)
                    tagMap.put(role, 0);
                tagMap.put(role, tagMap.get(role) + 1);
            }
        }
    }

    /**
     * type 0 reads headers from userBeans and any other value reads them from clazzMembers. The
     * list for the chosen type must be non-null, because the callbacks call size() on it.
     */
    public static StickyDecoration getStickyDecoration(Context context, int type, List<UserBean> userBeans, List<ClazzMember> clazzMembers) {
        setGroupNum2Map(userBeans,clazzMembers);
        StickyDecoration stickyDecoration = StickyDecoration.Builder
                .init(new GroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        //顶部菜单布局
                        if (type==0){
                            // Positions past the end of the list, or entries without a role, get
                            // no header name and fall through to null.
                            if (userBeans.size()>position && userBeans.get(position).getRole() != null)
                            return IdentityUtils.getIdType(userBeans.get(position).getRole());
                        }else {
                            if (clazzMembers.size()>position && clazzMembers.get(position).getRole() != null)
                            return IdentityUtils.getIdType(clazzMembers.get(position).getRole());
                        }
                        return null;
                    }
                })
                //group背景色()
                .setGroupBackground(context.getResources().getColor(R.color.card_bg))
                //group高度
                .setGroupHeight(DensityUtil.dip2px(context, 40))
                //分割线颜色
                .setDivideColor(context.getResources().getColor(R.color.line))
                //分割线高度
                .setDivideHeight(DensityUtil.dip2px(context, 0.7f))
                //字体颜色
                .setGroupTextColor(context.getResources().getColor(R.color.text_9))
                //字体大小
                .setGroupTextSize(DensityUtil.sp2px(context, 15))
                //靠边字体1左边距或右边距
                .setTextSideMargin(DensityUtil.dip2px(context, 10))
                .isAlignLeft(true)
                .setCustomStickyListener(new StickyDecoration.CustomStickyListener() {
                    @Override
                    public String getSubGroupName(int position) {
                        if (type==0){
                            // The subtitle is the count for the role at this position, taken from
                            // tagMap.
                            if (userBeans.size()>position)
                                return IdentityUtils.getGroupNumByIndex(userBeans.get(position),null);
                        }else {
                            if (clazzMembers.size()>position)
                                return IdentityUtils.getGroupNumByIndex(null,clazzMembers.get(position));
                        }
                        return null;
                    }

                    @Override
                    public String getLowTotalSum(int position) {
                        return null;
                    }

                })
                .build();
        return stickyDecoration;
    }

    /**
     * Overload for section numbers 1 to 3, each mapped to a fixed title. Any other number gives an
     * empty string.
     */
    public static String getIdType(int finalI) {
        String idType = "";
        switch (finalI) {
            case 1:
                idType = "今日签到情况";
                break;
            case 2:
                idType = "今日课程";
                break;
            case 3:
                idType = "项目任务";
                break;
        }
        return idType;
    }
}
