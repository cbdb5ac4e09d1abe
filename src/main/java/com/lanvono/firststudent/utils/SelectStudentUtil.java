package com.lanvono.firststudent.utils;

import android.content.Context;
import android.os.Bundle;

import com.chenenyu.router.Router;
import com.renlarel.factory.cache.ClazzMember;

import java.util.ArrayList;

/**
 * Holds the class members picked for a new discussion group, and opens members' personal pages.
 */
public class SelectStudentUtil {

    private static SelectStudentUtil instance;
    private final ArrayList<ClazzMember> selectMember = new ArrayList<>();

    private SelectStudentUtil() {
    }

    public static synchronized SelectStudentUtil getInstance() {
        if (instance == null) {
            instance = new SelectStudentUtil();
        }
        return instance;
    }

    /**
     * The picked members; the pickers edit this list itself.
     */
    public ArrayList<ClazzMember> getSelectMember() {
        return selectMember;
    }

    public void clearSelectMember() {
        selectMember.clear();
    }

    /**
     * Opens the personal page of the member with that chat id ("clazzId.userId"); startChat
     * offers the chat button there.
     */
    public void toPPActivity(Context context, String emoid, boolean startChat) {
        Bundle bundle = new Bundle();
        bundle.putString("params1", emoid);
        bundle.putBoolean("params2", startChat);
        Router.build("studentpersonalpageactivity").with(bundle).go(context);
    }
}
