// Stand-in for the chenenyu Router annotation (not served here): names the routes of an activity.
package com.chenenyu.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Route names of an activity, matched exactly (case as written) by {@code Router.build(name)}.
 * Read at run time from the activities the manifest declares.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Route {
    String[] value();
}
