package com.lanvono.live.base.model.sign;

/**
 * A sign-in length choice: seconds for a preset, minutes for the custom one.
 */
public class SelectSignBean {
    public boolean isSelect;
    public String time;
    public boolean isCustom;

    public SelectSignBean(boolean isSelect, String time, boolean isCustom) {
        this.isSelect = isSelect;
        this.time = time;
        this.isCustom = isCustom;
    }
}
