package com.obvora.internal.listener;

import com.obvora.internal.entities.PulInAppMessageEntity;

/**
 * for saving custom events
 */

public interface IPulsateSaveCustomEventListener {
    /**
     * @param pulsateInAppMessageEntity stores message details retrieved from callback
     */
    void onSuccess(PulInAppMessageEntity pulsateInAppMessageEntity);

    /**
     * @param error_objects contains error message
     */
    void onFail(String error_objects);
}
