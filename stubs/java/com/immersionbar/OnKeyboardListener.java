// Stand-in for the ImmersionBar library (not served here): soft keyboard show / hide callback.
package com.immersionbar;

public interface OnKeyboardListener {
    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
