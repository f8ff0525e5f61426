/*
 * Obtains the shared SessionManager from Injector when constructed and keeps it in a private
 * field; the class declares no methods.
 */
package com.obvora.internal.util;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.session.manager.SessionManager;

public class PulsateTestRequest
{
    public static final String TAG = "PulsateTestRequest";

    private SessionManager sessionManager;

    public PulsateTestRequest()
    {
        this.sessionManager = Injector.INSTANCE.getSessionManagerComponent().sessionManager();
    }

}
