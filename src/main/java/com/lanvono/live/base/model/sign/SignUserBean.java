/*
 * Holds one student row of a sign-in list; only userId can be changed after construction, and the
 * other three fields have no setter in this class.
 */
package com.lanvono.live.base.model.sign;

/**
 * A student of a sign-in and whether the student signed.
 */
public class SignUserBean {
    private String userId;
    private String userName;
    private String avatar;
    /**
     * False both for a student who has not signed and for a row whose flag was never filled.
     */
    private boolean signedFlag;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isSignedFlag() {
        return signedFlag;
    }
}
