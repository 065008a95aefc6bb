/*
 * Callbacks a login flow reports to: success with user, error, cancel, game exit.
 */
package com.melridor.sdk.callback;

import com.melridor.sdk.bean.MelridorUserInfo;

public interface MelridorLoginCallBackListener {
    void loginSucced(MelridorUserInfo response);

    void loginError(Exception e);

    void loginCancel();

    void exitGame();
}
