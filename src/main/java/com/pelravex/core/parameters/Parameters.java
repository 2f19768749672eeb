/*
 * One shared instance joins a container and a subscriber: puts and removals go to the container,
 * which reports each real change to the subscriber, and the subscriber forwards it to observers
 * registered here for one key or for a key set. Reads go straight to the container and fire no
 * callbacks.
 */
package com.pelravex.core.parameters;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelravex.core.parameters.container.ParametersContainer;
import com.pelravex.core.parameters.observe.ParameterObserver;
import com.pelravex.core.parameters.observe.ParametersObserver;
import com.pelravex.core.parameters.subscriber.ParametersSubscriber;

import java.util.Map;
import java.util.Set;

/**
 * Parameters
 * parameter container with observer for parameter state changes
 */
public class Parameters {

    private static final Parameters INSTANCE = new Parameters();

    private final ParametersContainer mContainer;
    private final ParametersSubscriber mSubscriber;

    private Parameters() {
        mSubscriber = new ParametersSubscriber();
        // Setting the subscriber as the container's observer here is what makes every value change
        // reach subscribed observers.
        mContainer = new ParametersContainer();

        //container observer
        mContainer.setObserver(mSubscriber);
    }

    @NonNull
    public static Parameters getInstance() {
        return INSTANCE;
    }

    public void put(@NonNull Map<String, String> parameters) {
        mContainer.put(parameters);
    }

    /**
     * Putting the value already stored, or null for an absent key, changes nothing and fires no
     * callback.
     */
    public void put(@NonNull String key, @Nullable String value) {
        mContainer.put(key, value);
    }

    @Nullable
    public Map<String, String> get(@NonNull Set<String> keys) {
        return mContainer.get(keys);
    }

    @Nullable
    public String get(@NonNull String key) {
        return mContainer.get(key);
    }

    @NonNull
    public Map<String, String> getAll() {
        return mContainer.getAll();
    }

    /**
     * Returns (value, true) for a present key even when its value is null, and (null, false) for
     * an absent one, which get alone cannot tell apart.
     */
    @NonNull
    public Pair<String, Boolean> getWithExistCheck(@NonNull String key) {
        return mContainer.getWithExistCheck(key);
    }

    @Nullable
    public Map<String, String> remove(@NonNull Set<String> key) {
        return mContainer.remove(key);
    }

    @Nullable
    public String remove(@NonNull String key) {
        return mContainer.remove(key);
    }

    public void subscribe(@NonNull String key, @NonNull ParameterObserver observer) {
        mSubscriber.subscribe(key, observer);
    }

    public void unsubscribe(@NonNull ParameterObserver observer) {
        mSubscriber.unsubscribe(observer);
    }

    public void subscribe(@NonNull Set<String> key, @NonNull ParametersObserver observer) {
        mSubscriber.subscribe(key, observer);
    }

    public void unsubscribe(@NonNull ParametersObserver observer) {
        mSubscriber.unsubscribe(observer);
    }
}
