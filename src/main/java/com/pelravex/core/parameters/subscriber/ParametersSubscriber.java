/*
 * Receives change events from the container and fans them out to ParameterObserver instances tied
 * to one key and ParametersObserver instances tied to a key set. Forward maps from key to
 * observers drive dispatch, while reverse maps from observer to key(s) drive unsubscription and
 * filter batch delivery. notifyLock makes subscribe calls and dispatch exclusive, while each
 * forward map's own monitor is held only to read or edit it, never during callbacks. Each event
 * reaches single-key observers key by key first, then each batch observer once with only the keys
 * it watches.
 */
package com.pelravex.core.parameters.subscriber;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelravex.core.parameters.container.ParametersContainerObserver;
import com.pelravex.core.parameters.observe.ParameterObserver;
import com.pelravex.core.parameters.observe.ParametersObserver;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ParametersSubscriber implements ParametersContainerObserver {

  /**
   * A ConcurrentHashMap stands in for a set here, with each observer mapped to itself; a key's
   * entry is removed once its set empties.
   */
  @NonNull
  @GuardedBy("mParameterObservers")
  private final Map<String, ConcurrentHashMap<ParameterObserver, Object>> mParameterObservers = new HashMap<>();
  @NonNull
  @GuardedBy("mParametersObservers")
  private final Map<String, ConcurrentHashMap<ParametersObserver, Object>> mParametersObservers = new HashMap<>();


  private final ConcurrentHashMap<ParameterObserver, String> mParameterObserverToKey = new ConcurrentHashMap();
  /**
   * Stores the copy of each batch observer's key set; dispatch checks it before calling, and
   * unsubscribe walks it.
   */
  private final ConcurrentHashMap<ParametersObserver, Set<String>> mParametersObserverToKey = new ConcurrentHashMap();

  //for notify dispatch from putting and removing the observers
  private final Object notifyLock = new Object();


  public void subscribe(@NonNull String key, @NonNull ParameterObserver observer) {

    // Holding notifyLock means no dispatch runs while this subscription is being built.
    synchronized (notifyLock) {
      mParameterObserverToKey.put(observer, key);

      ConcurrentHashMap<ParameterObserver, Object> observerSubscription;
      synchronized (mParameterObservers) {
        observerSubscription = mParameterObservers.get(key);
        if (observerSubscription == null) {
          observerSubscription = new ConcurrentHashMap<>(1);
          mParameterObservers.put(key, observerSubscription);
        }
        observerSubscription.put(observer, observer);
      }
    }
  }

  /**
   * It skips notifyLock, so it may run during a dispatch; the observer set being iterated is a
   * live ConcurrentHashMap view, which tolerates the removal without throwing.
   */
  public void unsubscribe(@NonNull ParameterObserver observer) {

    String key = mParameterObserverToKey.remove(observer);
    if (key == null) {
      return;
    }

    synchronized (mParameterObservers) {

      ConcurrentHashMap<ParameterObserver, Object> observerSubscription = mParameterObservers.get(key);
      if (observerSubscription == null) {
        return;
      }
      observerSubscription.remove(observer);
      if (observerSubscription.isEmpty()) {
        mParameterObservers.remove(key);
      }
    }
  }

  public void subscribe(@NonNull Set<String> key, @NonNull ParametersObserver observer) {

    // The caller's set is copied so later edits to it change neither the forward entries nor the
    // filter that dispatch applies.
    key = new HashSet<>(key);
    synchronized (notifyLock) {

      for (String parameter : key) {
        if (parameter == null) {
          continue;
        }

        ConcurrentHashMap<ParametersObserver, Object> observerSubscription;

        synchronized (mParametersObservers) {
          observerSubscription = mParametersObservers.get(parameter);
          if (observerSubscription == null) {
            observerSubscription = new ConcurrentHashMap<>(1);
            mParametersObservers.put(parameter, observerSubscription);
          }
          observerSubscription.put(observer, observer);
        }
      }
      // The reverse entry is written last, still under notifyLock, so dispatch never finds it
      // before all forward entries exist.
      mParametersObserverToKey.put(observer, key);

    }
  }

  public void unsubscribe(@NonNull ParametersObserver observer) {

    // Removing the reverse entry first makes any later dispatch skip this observer at its recheck,
    // even before the forward sets are cleaned.
    Set<String> key = mParametersObserverToKey.remove(observer);

    if (key == null) {
      return;
    }
    for (String parameter : key) {
      if (parameter == null) {
        continue;
      }

      synchronized (mParametersObservers) {

        ConcurrentHashMap<ParametersObserver, Object> observerSubscription = mParametersObservers.get(parameter);
        if (observerSubscription == null) {
          continue;
        }
        observerSubscription.remove(observer);
        if (observerSubscription.isEmpty()) {
          mParametersObservers.remove(parameter);
        }
      }
    }
  }

  /**
   * Recasts one change as a one-key batch for set observers: the new value goes into newValues
   * only for a put, so a removal shows as the key missing there, the same shape a batch removal
   * has.
   */
  @Override
  public void onParameterUpdated(@NonNull String updatedKey,
                                 boolean isExisted, @Nullable String newValue, @Nullable String triggerPrevValue) {

    synchronized (notifyLock) {
      notifyParameterObservers(updatedKey, isExisted, newValue, triggerPrevValue);

      Set<String> updatedKeys = new HashSet<>(1);
      Map<String, String> newValues = new HashMap<>(1);
      Map<String, String> triggerPrevValues = new HashMap<>(1);

      updatedKeys.add(updatedKey);
      if (isExisted) {
        newValues.put(updatedKey, newValue);
      }
      triggerPrevValues.put(updatedKey, triggerPrevValue);

      notifyParametersObservers(updatedKeys, newValues, triggerPrevValues);
    }
  }

  @Override
  public void onParametersUpdated(@NonNull Set<String> updatedKeys,
                                  @NonNull Map<String, String> newValues, @NonNull Map<String, String> triggerPrevValues) {
    synchronized (notifyLock) {
      for (String updatedKey : updatedKeys) {
        if (updatedKey == null) {
          continue;
        }

        // Presence in newValues decides put versus removal: after a batch removal of a with prev
        // {a=7}, newValues is empty, so a's observers get (false, null, 7).
        boolean isExisted = newValues.containsKey(updatedKey);
        String newValue = newValues.get(updatedKey);
        String triggerPrevValue = triggerPrevValues.get(updatedKey);

        notifyParameterObservers(updatedKey, isExisted, newValue, triggerPrevValue);
      }
      notifyParametersObservers(updatedKeys, newValues, triggerPrevValues);
    }
  }

  private void notifyParameterObservers(@NonNull String updatedKey,
                                        boolean isExisted, @Nullable String newValue, @Nullable String triggerPrevValue) {

    Collection<ParameterObserver> parameterObservers = null;
    synchronized (mParameterObservers) {
      ConcurrentHashMap<ParameterObserver, Object> observerSubscription = mParameterObservers.get(updatedKey);
      if (observerSubscription != null) {

        //called through AbstractMap to avoid binding to ConcurrentHashMap.KeySetView
        parameterObservers = ((AbstractMap<ParameterObserver, Object>) observerSubscription).keySet();
      }
    }

    if (parameterObservers == null) {
      return;
    }
    // The key-set view was taken under the monitor but is iterated after its release, so observers
    // added or removed in the meantime may or may not be seen.
    for (ParameterObserver observer : parameterObservers) {
      if (observer == null) {
        continue;
      }
      observer.onParameterUpdated(isExisted, newValue, triggerPrevValue);
    }
  }

  private void notifyParametersObservers(@NonNull Set<String> updatedKeys,
                                         @NonNull Map<String, String> newValues, @NonNull Map<String, String> triggerPrevValues) {

    if (updatedKeys.isEmpty()) {
      return;
    }
    // Collecting into a HashSet means an observer watching several updated keys is called once per
    // event.
    Set<ParametersObserver> parametersObservers = new HashSet<>();
    synchronized (mParametersObservers) {
      for (String key : updatedKeys) {
        if (key == null) {
          continue;
        }
        ConcurrentHashMap<ParametersObserver, Object> observerSubscription = mParametersObservers.get(key);
        if (observerSubscription != null) {
          parametersObservers.addAll(((AbstractMap<ParametersObserver, Object>) observerSubscription).keySet());
        }
      }
    }
    for (ParametersObserver observer : parametersObservers) {
      if (observer == null) {
        continue;
      }
      //recheck to make sure there is no consistency problem
      Set<String> keys = mParametersObserverToKey.get(observer);
      // An observer unsubscribed after collection has no reverse entry and is skipped.
      if (keys == null) {
        continue;
      }

      Set<String> observeKeyHit = null;

      for (String key : updatedKeys) {

        if (key == null) {
          continue;
        }
        if (!keys.contains(key)) {
          continue;
        }
        if (observeKeyHit == null) {
          observeKeyHit = new HashSet<>();
        }
        observeKeyHit.add(key);
      }
      if (observeKeyHit == null || observeKeyHit.isEmpty()) {
        continue;
      }
      // Example: observer on {a, b}, updated keys {a, c}, newValues {a=1}, prev {a=0, c=5}. The
      // hits are {a}, so it receives ({a}, {a=1}, {a=0}).
      int hitCount = observeKeyHit.size();
      Map<String, String> entryMatchedNewValues = new HashMap<>(hitCount);
      Map<String, String> entryMatchedTriggerPrevValues = new HashMap<>(hitCount);
      for (String key : observeKeyHit) {

        // Keys missing from newValues stay missing, so a batch observer also reads absence as
        // removal.
        if (newValues.containsKey(key)) {
          entryMatchedNewValues.put(key, newValues.get(key));
        }

        if (triggerPrevValues.containsKey(key)) {
          entryMatchedTriggerPrevValues.put(key, triggerPrevValues.get(key));
        }
      }
      observer.onParametersUpdated(observeKeyHit, entryMatchedNewValues, entryMatchedTriggerPrevValues);
    }
  }
}
