package com.obvora.internal.listener;

import com.obvora.internal.entities.PulInAppMessageEntity;

/**
 * for getting In-App Messages
 */

public interface IPulsateGetInAppMessageListener {
    /**
     * @param pulsateInAppMessageEntity stores message details retrieved from callback
     */
    void onSuccess(PulInAppMessageEntity pulsateInAppMessageEntity);

    /**
     * @param error_objects contains error message
     */
    void onFail(String error_objects);
}
