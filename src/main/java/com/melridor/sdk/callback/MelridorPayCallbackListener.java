/*
 * Callbacks for a payment's outcome: success, error message, or cancel.
 */
package com.melridor.sdk.callback;

public interface MelridorPayCallbackListener {
    void paySucced();

    void payError(String e);

    void payCancel();
}
