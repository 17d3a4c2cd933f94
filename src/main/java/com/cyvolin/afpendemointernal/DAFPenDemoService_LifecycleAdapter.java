/*
 * Passes lifecycle events from an owner to DAFPenDemoService: ON_CREATE calls its
 * Lifecycle_ON_PAUSE method and ON_DESTROY calls its Lifecycle_ON_RESUME method. Any other event,
 * and any call with onAny set, does nothing.
 */
package com.cyvolin.afpendemointernal;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class DAFPenDemoService_LifecycleAdapter implements GeneratedAdapter {
    final DAFPenDemoService service;

    DAFPenDemoService_LifecycleAdapter(DAFPenDemoService service) {
        this.service = service;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                                   boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // When a logger is given, each method runs only if the logger approves the call by
            // name with call type 1; without a logger it always runs.
            if (!hasLogger || logger.approveCall("Lifecycle_ON_PAUSE", 1)) {
                service.Lifecycle_ON_PAUSE();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("Lifecycle_ON_RESUME", 1)) {
                service.Lifecycle_ON_RESUME();
            }
            return;
        }
    }
}
