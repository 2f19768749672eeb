package com.pelravex.core.parameters.observe;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.Set;

/**
 * Gets only the subscribed keys that changed. A key missing from newValues was removed.
 */
public interface ParametersObserver {

    /**
     * callback to observer for batch parameter update for the action of put, delete
     *
     * @param updatedKeys keys of updated parameters
     * @param newValues   new values of the updated parameters
     * @param prevValues  previous values of the updated parameters
     */
    void onParametersUpdated(@NonNull Set<String> updatedKeys, @NonNull Map<String, String> newValues, @NonNull Map<String, String> prevValues);

}
