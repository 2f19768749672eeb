package com.pelravex.core.parameters.observe;

import androidx.annotation.Nullable;

/**
 * The key is not passed; the observer knows it only from the key it subscribed to.
 */
public interface ParameterObserver {

    /**
     * callback to observer for parameter update
     *
     * @param existed   indicating whether it is an new put or delete action of parameter
     * @param newValue  value of the updated param
     * @param prevValue previous value of updated param, will be null in case of a new put
     */
    void onParameterUpdated(boolean existed, @Nullable String newValue, @Nullable String prevValue);

}
