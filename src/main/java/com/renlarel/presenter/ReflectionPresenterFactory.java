/*
 * Creates presenters of one class through its no-argument constructor, using reflection.
 * fromViewClass takes that class from the RequiresPresenter annotation on a view class.
 */
package com.renlarel.presenter;

/**
 * 通过视图类上的 {@link RequiresPresenter} 注解反射创建Presenter
 */
public class ReflectionPresenterFactory<P extends Presenter> implements PresenterFactory<P> {

    private final Class<P> presenterClass;

    public ReflectionPresenterFactory(Class<P> presenterClass) {
        this.presenterClass = presenterClass;
    }

    /**
     * @return 视图类没有 RequiresPresenter 注解时返回 null
     */
    @SuppressWarnings("unchecked")
    public static <P extends Presenter> ReflectionPresenterFactory<P> fromViewClass(Class<?> viewClass) {
        RequiresPresenter annotation = viewClass.getAnnotation(RequiresPresenter.class);
        // Only the first array entry is used; an empty array throws
        // ArrayIndexOutOfBoundsException.
        return annotation == null ? null : new ReflectionPresenterFactory<>((Class<P>) annotation.value()[0]);
    }

    @Override
    public P createPresenter() {
        try {
            return presenterClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // Any reflection failure, such as a missing no-argument constructor, is rethrown
            // unchecked with the class name.
            throw new RuntimeException("Cannot create presenter " + presenterClass.getName(), e);
        }
    }
}
