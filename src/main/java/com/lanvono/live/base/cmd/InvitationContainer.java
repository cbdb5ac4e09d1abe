/*
 * Holds pending call invitations in two maps: remote ones keyed by caller id and local ones keyed
 * by callee id. The maps are reached through a lazily created singleton, and entries stay until
 * they are removed or cleared.
 */
package com.lanvono.live.base.cmd;

import com.renlarel.rtm.LocalInvitation;
import com.renlarel.rtm.RemoteInvitation;

import java.util.HashMap;

public class InvitationContainer {
    /**
     * Both maps are static, so every instance, including the Holder singleton, shares the same
     * entries.
     */
    private static final HashMap<String, RemoteInvitation> mInvitations = new HashMap<>();
    private static final HashMap<String, LocalInvitation> mLocalInvions = new HashMap<>();

    /**
     * Holder idiom: the JVM creates mInstance once, on the first call to get().
     */
    private static class Holder {
        private static final InvitationContainer mInstance = new InvitationContainer();
    }

    public static InvitationContainer get() {
        return Holder.mInstance;
    }

    /**
     * Returns the live map, so changes made by callers alter the container's state directly. The
     * local map has no such getter.
     */
    public final HashMap<String, RemoteInvitation> getInvitations() {
        return mInvitations;
    }

    /**
     * Overloads are chosen by the argument's static type. A literal null as the invitation is
     * ambiguous and will not compile.
     */
    public final void put(String callerId, RemoteInvitation invitation) {
        mInvitations.put(callerId, invitation);
    }

    public final void put(String calleeId, LocalInvitation invitation) {
        mLocalInvions.put(calleeId, invitation);
    }

    public final RemoteInvitation getRemoteInvitation(String callerId) {
        return mInvitations.get(callerId);
    }

    public final LocalInvitation getLocalInviation(String calleeId) {
        return mLocalInvions.get(calleeId);
    }

    /**
     * Removes only the remote invitation, so local entries leave only through clear.
     */
    public final void remove(String callerId) {
        mInvitations.remove(callerId);
    }

    public final void clear() {
        mInvitations.clear();
        mLocalInvions.clear();
    }

}
