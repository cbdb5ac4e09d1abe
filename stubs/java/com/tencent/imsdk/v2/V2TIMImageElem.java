// Stand-in for the Tencent IM v2 SDK (not served here): the body of an image message.
package com.tencent.imsdk.v2;

public class V2TIMImageElem {
    private final String path;

    V2TIMImageElem(String path) {
        this.path = path;
    }

    /** The picture's file on the sender's phone. */
    public String getPath() {
        return path;
    }
}
