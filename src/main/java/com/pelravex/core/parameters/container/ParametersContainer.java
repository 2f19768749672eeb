/*
 * Stores string parameters in a HashMap guarded by this object's monitor and reports only real
 * changes to one optional observer. Each mutator reads previous values, writes, and calls the
 * observer while still holding the monitor, so callbacks for one container arrive in change order.
 * Single-key puts and removes use onParameterUpdated. Batch puts and removes use
 * onParametersUpdated with the changed keys, new values and previous values, and a removed key is
 * listed in the keys but absent from the new values.
 */
package com.pelravex.core.parameters.container;

import android.util.Pair;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * ParametersContainer
 * container for parameters
 */
public class ParametersContainer {

    @NonNull
    @GuardedBy("this")
    private final HashMap<String, String> mContainer = new HashMap<>();

    /**
     * Read into a local before each notification; while it is null, changes are stored without any
     * callback.
     */
    @Nullable
    private ParametersContainerObserver mObserver;

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public ParametersContainer() {}

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setObserver(@Nullable ParametersContainerObserver observer) {
        mObserver = observer;
    }

    public void put(@NonNull Map<String, String> kvMap) {

        if (kvMap.isEmpty()) {
            return;
        }

        //copy from input param to avoid changes from external environment
        kvMap = new HashMap<>(kvMap);

        //we will handle the cloned map
        Set<String> keySet = kvMap.keySet();

        //witness map, should record only the updated k-vs
        HashMap<String, String> witnessMap = new HashMap<>(kvMap.size());

        // Previous values are read and the write is applied under one lock, so no other put can
        // land between the comparison and the write.
        synchronized (this) {

            Map<String, String> preValues = cloneParametersUnsafely(keySet);

            for (String key : kvMap.keySet()) {

                // Example: stored {a=1}, input {a=1, b=2, c=null}. a is equal and present, so it
                // leaves preValues and is skipped; b is new; c compares equal to null but is
                // absent, so it still counts and is stored as null. Result: witnessMap {b=2,
                // c=null}, preValues {}.
                String prevValue = preValues.get(key);
                String newValue = kvMap.get(key);
                //recored only the updated values
                if (Objects.equals(prevValue, newValue) && preValues.containsKey(key)) {

                    //update event won't be triggered
                    //and we should not take it to the preValues map
                    preValues.remove(key);
                    continue;
                }
                witnessMap.put(key, newValue);
            }

            if (witnessMap.isEmpty()) {
                return;
            }

            mContainer.putAll(witnessMap);
            //notify observer
            notifyParametersChanged(witnessMap.keySet(), witnessMap, preValues);
        }
    }

    public void put(@NonNull String key, @Nullable String value) {

        // get re-enters this monitor, which Java locks allow; a null value for an absent key
        // compares equal and is dropped, unlike in the batch put.
        synchronized (this) {
            //recored only the updated values
            String prevValue = get(key);

            if (Objects.equals(prevValue, value)) {
                //do not trigger parameter update event
                return;
            }
            // existed true marks a put here, not prior presence; prevValue is null both for a new
            // key and for a stored null.
            mContainer.put(key, value);
            //notify observer
            notifyParameterChanged(key, true/* existed */, value, prevValue);
        }
    }

    @Nullable
    public Map<String, String> get(@NonNull Set<String> keys) {
        // An empty key set yields null; otherwise only present keys appear in the new map, stored
        // nulls included.
        if (keys.isEmpty()) {
            return null;
        }
        synchronized (this) {
            return cloneParametersUnsafely(keys);
        }
    }

    @Nullable
    public String get(@NonNull String key) {
        synchronized (this) {
            return cloneParameterUnsafely(key);
        }
    }

    @NonNull
    public Map<String, String> getAll() {
        synchronized (this) {
            return new HashMap<>(mContainer);
        }
    }

    public Pair<String, Boolean> getWithExistCheck(@NonNull String key) {
        synchronized (this) {
            boolean existed = mContainer.containsKey(key);

            return existed ? new Pair<>(cloneParameterUnsafely(key), true) : new Pair<>(null, false);
        }
    }

    @Nullable
    public Map<String, String> remove(@NonNull Set<String> keys) {
        if (keys.isEmpty()) {
            return null;
        }
        //copy to a separate set to avoid external changes
        keys = new HashSet<>(keys);
        // Returns null for an empty set but an empty map when no key was present. Observers get
        // the removed keys, an empty new-values map so each key reads as deleted, and values
        // captured before removal.
        HashMap<String, String> realRemoveKeys = new HashMap<>(keys.size());

        synchronized (this) {
            Map<String, String> prevValues = cloneParametersUnsafely(keys);
            for (String key : keys) {
                if (key == null) {
                    continue;
                }
                if (mContainer.containsKey(key)) {
                    realRemoveKeys.put(key, mContainer.remove(key));
                }
            }

            if (!realRemoveKeys.isEmpty()) {

                notifyParametersChanged(realRemoveKeys.keySet(), new HashMap<>(0) /* empty map */, prevValues);
            }
        }

        return realRemoveKeys;
    }

    /**
     * Only a present key fires a callback, with existed false and a null new value; a null return
     * means either an absent key or a stored null.
     */
    @Nullable
    public String remove(@NonNull String key) {
        String removedValue = null;
        synchronized (this) {
            if (mContainer.containsKey(key)) {
                String prevValue = cloneParameterUnsafely(key);
                removedValue = mContainer.remove(key);
                notifyParameterChanged(key, false, null, prevValue);
            }
        }
        return removedValue;
    }

    @Nullable
    private String cloneParameterUnsafely(@NonNull String key) {
        return mContainer.get(key);
    }

    /**
     * Every caller holds this monitor, as the GuardedBy on the map requires; null keys are skipped
     * and absent keys are left out.
     */
    @NonNull
    private Map<String, String> cloneParametersUnsafely(@NonNull Set<String> keys) {

        Map<String, String> result = new HashMap<>(keys.size());

        for (String key : keys) {
            if (key == null) {
                continue;
            }
            if (mContainer.containsKey(key)) {
                result.put(key, mContainer.get(key));
            }
        }

        return result;
    }

    private void notifyParametersChanged(@NonNull Set<String> updatedKeys,
                                         @NonNull Map<String, String> newValues,
                                         @NonNull Map<String, String> prevValues) {
        ParametersContainerObserver observer = mObserver;

        if (observer == null) {
            return;
        }

        observer.onParametersUpdated(updatedKeys, newValues, prevValues);
    }

    private void notifyParameterChanged(@NonNull String updatedKey,
                                        boolean existed,
                                        @Nullable String newValue,
                                        @Nullable String prevValue) {
        ParametersContainerObserver observer = mObserver;

        if (observer == null) {
            return;
        }
        observer.onParameterUpdated(updatedKey, existed, newValue, prevValue);
    }

}
