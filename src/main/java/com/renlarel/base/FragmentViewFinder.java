/*
 * Finds a child of the root view from getView(), cast to whatever view type the caller expects.
 */
package com.renlarel.base;

import android.view.View;

/**
 * 在Fragment根布局中查找控件，须在onCreateView之后调用。<br/>
 * 放在非泛型接口里，继承原始类型 BaseFragment 的子类也能直接得到具体的控件类型。
 */
public interface FragmentViewFinder {

    View getView();

    default <T extends View> T findViewById(int id) {
        return getView().findViewById(id);
    }
}
