package com.bignox.sdk.export.listener;

import com.bignox.sdk.export.entity.KSConsumeEntity;

/**
 * Stand-in for the platform SDK's listener of a call.
 */
public interface OnConsumeListener {
    void finish(NoxEvent<KSConsumeEntity> noxEvent);
}
