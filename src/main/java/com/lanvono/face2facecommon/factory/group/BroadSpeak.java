/*
 * Data model for one group broadcast post: author, text, pictures, optional video, like, collect
 * and comment counts, and a pin flag. It implements OrderList, ContentCommonBean and
 * MultiItemEntity, so shared list code can read its sort key, images, content and author fields
 * and choose a row layout through getItemType. Author name, role and avatar come from the nested
 * user object, while userId is a separate field on the post. The class is Serializable.
 */
package com.lanvono.face2facecommon.factory.group;

import com.renlarel.base.VideoBean;
import com.renlarel.common.view.ninegrid.ImageInfo;
import com.renlarel.common.view.recyclerview.entity.MultiItemEntity;
import com.renlarel.factory.bean.ContentCommonBean;
import com.renlarel.factory.bean.OrderList;
import com.renlarel.factory.bean.UserBean;

import java.io.Serializable;
import java.util.List;

public class BroadSpeak implements Serializable,OrderList,ContentCommonBean,MultiItemEntity{

    //广播Id
    public long identification;
    //用户
    private UserBean user;
    //图片列表
    private List<ImageInfo> pictures;
    //批次ID
    private long pictureBatchId;
    private long clazzId;
    //内容
    public String content;
    //视频
    private VideoBean video;
    //发贴者
    public String userId;
    //点赞数量
    public int likeCount;
    //收藏数量
    public int collectCount;
    //评论数量
    public int commentCount;
//    字段描述：0未置顶 1置顶
    public int istop;
    //发贴时间
    private String createDate;

    /**
     * Sub-type string; only USER_LOG and SPEAK_MORE change the row type in getItemType.
     */
    private String extType;
    private String extObjectId;
    public String getExtType() {
        return extType;
    }

    public void setExtType(String extType) {
        this.extType = extType;
    }

    public String getExtObjectId() {
        return extObjectId;
    }

    public void setExtObjectId(String extObjectId) {
        this.extObjectId = extObjectId;
    }

    //发贴者
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public List<ImageInfo> getPictures() {
        return pictures;
    }
    public void setPictures(List<ImageInfo> pictures) {
        this.pictures = pictures;
    }
    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }


    /**
     * Returns the same pictures reference as getPictures, so the image grid and the getter share
     * one list.
     */
    @Override
    public List<ImageInfo> getImageList() {
        return pictures;
    }
    //排序
    public long orderList;
    @Override
    public long getOrderList() {
        return orderList;
    }

    public void setOrderList(long orderList) {
        this.orderList = orderList;
    }

    /**
     * Needs user to be set; getRole and getAvatar read the nested user in the same way.
     */
    @Override
    public String getUserName() {
        return user.getName();
    }

    @Override
    public String getRole() {
        return user.getRole();
    }

    /**
     * The interface date is the raw createDate string, returned unchanged.
     */
    @Override
    public String getDate() {
        return createDate;
    }

    @Override
    public String getAvatar() {
        return user.getAvatar();
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public long getClazzId() {
        return clazzId;
    }

    public void setClazzId(long clazzId) {
        this.clazzId = clazzId;
    }

    /**
     * userId is stored on the post itself, apart from the nested user object.
     */
    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }

    public long getPictureBatchId() {
        return pictureBatchId;
    }

    public void setPictureBatchId(long pictureBatchId) {
        this.pictureBatchId = pictureBatchId;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public long getIdentification() {
        return identification;
    }

    public void setIdentification(long identification) {
        this.identification = identification;
    }

    public int getIstop() {
        return istop;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }

    /**
     * Posts have no title, so this always returns null.
     */
    @Override
    public String getTitle() {
        return null;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    // 列表条目类型：137 视频广播，135 用户日志，136 更多发言
    @Override
    public int getItemType() {
        // The checks run in order, so a video wins over any extType: a post with a video and
        // extType USER_LOG gives 137. Calling equals on the constant keeps a null extType safe,
        // and any other case falls back to 0.
        if (video!=null){
            return 137;
        }
        if ("USER_LOG".equals(getExtType())) {
            return 135;
        }
        if ("SPEAK_MORE".equals(getExtType())) {
            return 136;
        }
        return 0;
    }
}
