/*
 * Holds one class question in the shape the shared content views read through ContentCommonBean,
 * mapping its own field names onto the common getters: pictures becomes the image list and
 * createDate the date. Author name, role and avatar are read through the nested user and come back
 * null while that user is absent. Java serialization of a question also serializes the non-null
 * nested user and picture list.
 */
package com.lanvono.firststudent.factory.bean.question;

import com.renlarel.common.view.ninegrid.ImageInfo;
import com.renlarel.factory.bean.ContentCommonBean;
import com.renlarel.factory.bean.UserBean;

import java.io.Serializable;
import java.util.List;

/**
 * A question asked in the class, with its author and how many answered it.
 */
public class QuestionBean implements Serializable, ContentCommonBean {

    private long identification;
    private String title;
    private String content;
    private List<ImageInfo> pictures;
    private String userId;
    private UserBean user;
    private String createDate;
    /**
     * Public as well as exposed by getAnswerCount, so callers may read or set it directly.
     */
    public int answerCount;

    public long getIdentification() {
        return identification;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public List<ImageInfo> getImageList() {
        return pictures;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getUserName() {
        // A question without a nested user yields null here and in the role and avatar getters,
        // rather than throwing.
        return user == null ? null : user.getName();
    }

    @Override
    public String getRole() {
        return user == null ? null : user.getRole();
    }

    @Override
    public String getAvatar() {
        return user == null ? null : user.getAvatar();
    }

    @Override
    public String getDate() {
        return createDate;
    }

    public int getAnswerCount() {
        return answerCount;
    }
}
