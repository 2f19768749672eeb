package com.pelravex.core.network.okhttp.sn;

import android.content.Context;

import androidx.annotation.NonNull;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * RetentionPolicy.CLASS keeps these annotations in class files but not at runtime, so reflection
 * cannot find them.
 */
@CreateInterceptorFactory
public class SnInterceptorFactory {
  /**
   * Factory method to create the interceptor of type SN.
   * The returned interceptor passes requests through unchanged.
   *
   * @param context Android context
   */
  @CreateInterceptorMethod(type = "SN")
  public static Interceptor create(@NonNull Context context, @NonNull String appId, @NonNull String token, boolean isPublication) {
    return chain -> {
      Request request = chain.request();

      return chain.proceed(request);
    };
  }
}
