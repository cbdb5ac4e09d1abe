package com.lanvono.firststudent.business.service;

import com.lanvono.face2facecommon.DownloadApkService;

/**
 * Downloads the apk given as "filePath" (the other study app offered from the resource tab) with
 * a progress notification, then opens the installer: the same work as the app update download.
 */
public class OBVersionDownloadService extends DownloadApkService {
}
