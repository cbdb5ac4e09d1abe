package com.lanvono.firststudent.factory.enumeration;

/**
 * The profile field being edited; its value is the request and result code of the edit screen.
 */
public enum ModifyUserInfoEnum {
    MODIFY_PHONE(1),
    MODIFY_UNIT(2),
    MODIFY_XUEKE(3);

    private final int value;

    ModifyUserInfoEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
