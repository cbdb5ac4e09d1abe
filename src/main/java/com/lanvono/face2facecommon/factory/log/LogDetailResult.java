package com.lanvono.face2facecommon.factory.log;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A learning log: its author, text (a JSON array of LogBean blocks), summary and share state.
 */
public class LogDetailResult {

    private String identification;
    private String userId;
    private String miniAvatar;
    private String title;
    private String content;
    private String summary;
    /** "yyyy-MM-dd HH:mm:ss". */
    private String commitTime;
    private int pictureCount;
    private String firstImg;
    private int minWordLimit;
    /** 1 once shared to the class; sharing earns shareReward points. */
    private int shared;
    private float shareReward;

    public String getIdentification() {
        return identification;
    }

    public String getUserId() {
        return userId;
    }

    public String getMiniAvatar() {
        return miniAvatar;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSummary() {
        return summary;
    }

    public String getCommitTime() {
        return commitTime;
    }

    public int getPictureCount() {
        return pictureCount;
    }

    public String getFirstImg() {
        return firstImg;
    }

    /**
     * Takes the first uploaded picture of the content as firstImg and returns it (null when the
     * content has none or is not a block list).
     */
    public String getParseFirstImg() {
        if (!TextUtils.isEmpty(content)) {
            try {
                List<LogBean> blocks = new Gson().fromJson(content, new TypeToken<List<LogBean>>() {
                }.getType());
                if (blocks != null) {
                    for (LogBean block : blocks) {
                        if (block != null && block.getItemType() == 134 && !TextUtils.isEmpty(block.getUrl())) {
                            firstImg = block.getUrl();
                            break;
                        }
                    }
                }
            } catch (RuntimeException e) {
                // plain text content: no picture
            }
        }
        return firstImg;
    }

    public int getMinWordLimit() {
        return minWordLimit;
    }

    public int getShared() {
        return shared;
    }

    public void setShared(int shared) {
        this.shared = shared;
    }

    public float getShareReward() {
        return shareReward;
    }
}
