// Stand-in for the Tencent IM v2 SDK (not served here): the body of an image message.
package com.tencent.imsdk.v2;

import java.util.Collections;
import java.util.List;

public class V2TIMImageElem {
    private final String path;

    V2TIMImageElem(String path) {
        this.path = path;
    }

    /** The picture's file on the sender's phone. */
    public String getPath() {
        return path;
    }

    /** The picture's copies on the server; here one copy, the store's file. */
    public List<V2TIMImage> getImageList() {
        return Collections.singletonList(new V2TIMImage());
    }

    /** One copy of the picture (original, large and thumbnail are one file here). */
    public class V2TIMImage {
        /** Where the copy is fetched from. */
        public String getUrl() {
            return "file://" + path;
        }
    }
}
