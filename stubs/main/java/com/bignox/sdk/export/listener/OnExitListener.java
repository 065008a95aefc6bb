package com.bignox.sdk.export.listener;

import com.bignox.sdk.export.entity.KSAppEntity;

/**
 * Stand-in for the platform SDK's listener of a call.
 */
public interface OnExitListener {
    void finish(NoxEvent<KSAppEntity> noxEvent);
}
