package com.lanvono.face2facecommon.factory.sign;

import java.util.List;

/**
 * One page of sign tasks with my state in each.
 */
public class SignTaskList {

    private List<SignResponse> content;

    public List<SignResponse> getContent() {
        return content;
    }
}
