package com.bignox.sdk.export.listener;

import com.bignox.sdk.export.entity.KSUserEntity;

/**
 * Stand-in for the platform SDK's listener of a call.
 */
public interface OnLogoutListener {
    void finish(NoxEvent<KSUserEntity> noxEvent);
}
