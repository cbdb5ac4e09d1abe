/*
 * Single callback handing over a PhotoWallBean for a like update.
 */
package com.lanvono.face2facecommon.adapter;

import com.lanvono.face2facecommon.factory.picturewall.PhotoWallBean;

public interface PicWallChangeListener {

    void picWallLikeUpdate(PhotoWallBean bean);

}
