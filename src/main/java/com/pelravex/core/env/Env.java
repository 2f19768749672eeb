/*
 * Keeps a process-wide chosen environment, fixed by the first successful init, and a separate
 * string key/value table per environment filled through putConfig. getCurrentConfig reads the
 * table of the chosen environment and returns null before init or for a key never stored.
 */
package com.pelravex.core.env;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum Env {
  QA,
  PUBLICATION;

  private static final Map<Env, Map<String, String>> sEnvConfig = new ConcurrentHashMap<>();
  private static Env sCurrentEnv;

  /**
   * Only the first call stores the environment and returns true; later calls return false and
   * leave the first choice in place.
   */
  public static boolean init(@NonNull Env env) {
    //already inited
    if (sCurrentEnv != null) {
      return false;
    }
    sCurrentEnv = env;
    return true;
  }

  @Nullable
  public static Env getCurrentEnv() {
    return sCurrentEnv;
  }

  public static void putConfig(@NonNull Env env, @NonNull String key, @NonNull String value) {
    Map<String, String> config = sEnvConfig.get(env);
    if (config == null) {
      // The repeat lookup under the lock stops two first puts for one environment from each
      // installing its own map.
      synchronized (Env.class) {
        config = sEnvConfig.get(env);
        if (config == null) {
          config = new ConcurrentHashMap<>();
          sEnvConfig.put(env, config);
        }
      }
    }
    config.put(key, value);
  }

  @Nullable
  public static String getConfig(@NonNull Env env, @NonNull String key) {
    Map<String, String> config = sEnvConfig.get(env);

    if (config == null) {
      //env config not be set
      return null;
    }
    return config.get(key);
  }

  @Nullable
  public static String getCurrentConfig(@NonNull String key) {
    Env env = getCurrentEnv();
    if (env == null) {
      return null;
    }
    return getConfig(env, key);
  }
}
