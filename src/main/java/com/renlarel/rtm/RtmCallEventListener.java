package com.renlarel.rtm;

/**
 * Invitation events, each caused by the other side's answer.
 */
public interface RtmCallEventListener {
    /** The callee accepted an invitation this user sent. */
    void onLocalInvitationAccepted(LocalInvitation localInvitation);

    /** The callee refused an invitation this user sent. */
    void onLocalInvitationRefused(LocalInvitation localInvitation);

    /** A caller invited this user. */
    void onRemoteInvitationReceived(RemoteInvitation remoteInvitation);

    /** The caller took its invitation back. */
    void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation);
}
