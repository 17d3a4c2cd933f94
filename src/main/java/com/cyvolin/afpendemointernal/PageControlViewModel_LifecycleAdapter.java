/*
 * Routes lifecycle events to the view model's annotated handlers: ON_RESUME calls connectListener
 * and ON_PAUSE calls disconnectListener, each only when the logger is absent or approves the call.
 */
package com.cyvolin.afpendemointernal;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class PageControlViewModel_LifecycleAdapter implements GeneratedAdapter {

    final PageControlViewModel viewModel;

    PageControlViewModel_LifecycleAdapter(PageControlViewModel receiver) {
        this.viewModel = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The ON_ANY pass has no handler here, so it returns at once.
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("connectListener", 1)) {
                this.viewModel.connectListener();
            }
            return;
        }

        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("disconnectListener", 1)) {
                this.viewModel.disconnectListener();
            }
            return;
        }
    }
}
