package com.pelravex.core.parameters.container;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.pelravex.core.parameters.observe.ParametersObserver;

/**
 * The container reports single and batch changes through this, and the subscriber fans them out.
 * The container passes existed=true for a put and false for a removal.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface ParametersContainerObserver extends ParametersObserver {

    /**
     * callback to observer for parameter update
     *
     * @param updatedKey parameter key
     * @param existed    indicating whether it is an new put or delete action of parameter
     * @param newValue   value of the updated param
     * @param prevValue  previous value of updated param, will be null in case of a new put
     */
    void onParameterUpdated(@NonNull String updatedKey,
                            boolean existed,
                            @Nullable String newValue,
                            @Nullable String prevValue);

}
