package com.lanvono.face2facecommon.sign;

import com.lanvono.face2facecommon.factory.sign.SignUser;

/**
 * What a teacher does to the students of a sign task from its list of students not signed.
 */
public interface SignInfoOperListener {

    /**
     * Signs the student in on the teacher's word (代签).
     */
    void signFinish(String userId);

    /**
     * Gives the student a sign tag ("absence" on leave, "comeLate" late); force is true once the
     * teacher confirmed a tag that changes an earlier one.
     */
    void addSign(String userId, String tag, boolean force);

    /**
     * Takes the tag off the student.
     */
    void delSign(String userId, String tag, boolean force);

    /**
     * A row of the list was tapped.
     */
    void signListItemClick(SignUser signUser);

    /**
     * The student's leave request waits for the teacher's review.
     */
    void auditLeave(SignUser signUser);
}
