// Stand-in for the Hyphenate chat SDK (not served here): groups; the store keeps none.
package com.hyphenate.chat;

public class EMGroupManager {
    EMGroupManager() {
    }

    /** The store is in memory and keeps no groups, so there is nothing to load. */
    public void loadAllGroups() {
    }
}
