// Stand-in for the Agora raw-data plugin (not served here): told where a saved snapshot is.
package io.agora.advancedvideo.rawdata;

public interface SnapshotCallBack {
    void remoteViewSnapshotCallback(String filePath);
}
