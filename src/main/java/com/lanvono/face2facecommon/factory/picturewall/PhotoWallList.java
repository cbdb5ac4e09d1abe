package com.lanvono.face2facecommon.factory.picturewall;

/**
 * One page of a picture-wall activity's pictures (getPhotoWallList). No screen reads its fields
 * yet.
 */
public class PhotoWallList {
}
