/*
 * Stand-in for the Weex engine (a JS engine and native renderer that is not on Maven Central):
 * only the members this app calls. See WXSDKInstance for the host part that pages play.
 */
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    boolean uiThread() default true;
}
