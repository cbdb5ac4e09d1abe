/*
 * Runtime-retained and inherited, so subclasses of an annotated view class find it through
 * getAnnotation.
 */
package com.renlarel.presenter;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标注在视图类上，指定该视图使用的Presenter类（写成数组时取第一个）
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface RequiresPresenter {
    Class<? extends Presenter>[] value();
}
