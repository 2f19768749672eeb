package com.pelravex.core.network.okhttp.sn;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Interceptor factory method used to construct interceptor of specific type
 *
 * The annotated method should return {@link okhttp3.Interceptor}
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface CreateInterceptorMethod {
  /**
   * Identifies which interceptor kind the annotated method builds, for example "SN".
   */
  String type();
  int version() default 1;
}
