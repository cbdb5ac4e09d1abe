/*
 * Each showView call first dismisses a menu that is still showing. It then inflates new content
 * and a new PopupWindow, binds the three texts to the listener's three methods in order, and drops
 * the window below the anchor. The window is focusable and touchable outside, with a transparent
 * background. mPopupWindow always points at the latest window, and that is the one each click
 * handler dismisses.
 */
package com.lanvono.live.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvono.live.R;

/**
 * Small menu of three operations shown under a row's option button. A tap on an operation closes
 * the menu and runs it; a tap outside only closes it.
 */
public class LivingPopUtil {
    private final Context mContext;
    private PopupWindow mPopupWindow;

    public LivingPopUtil(Context context) {
        mContext = context;
    }

    public void showView(View anchor, String operation1, String operation2, String operation3,
            final LivingOperationListener listener) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        View content = LayoutInflater.from(mContext).inflate(R.layout.pop_living_operation, null);
        // The last argument makes the window focusable, so it takes key events such as back while
        // shown.
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bind(content.findViewById(R.id.popOperation1), operation1, new Runnable() {
            @Override
            public void run() {
                listener.Operation1();
            }
        });
        bind(content.findViewById(R.id.popOperation2), operation2, new Runnable() {
            @Override
            public void run() {
                listener.Operation2();
            }
        });
        bind(content.findViewById(R.id.popOperation3), operation3, new Runnable() {
            @Override
            public void run() {
                listener.Operation3();
            }
        });
        mPopupWindow.showAsDropDown(anchor);
    }

    /**
     * Each of the three ids must be a TextView. The listener passed to showView must not be null,
     * because every click calls it.
     */
    private void bind(View view, String text, final Runnable action) {
        ((TextView) view).setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is dismissed before the action runs, so an action that calls showView
                // again finds no menu showing.
                mPopupWindow.dismiss();
                action.run();
            }
        });
    }

    public interface LivingOperationListener {

        void Operation1();

        void Operation2();

        void Operation3();
    }
}
