package com.bignox.sdk.export.entity;

/**
 * Stand-in for the platform SDK's application entity: what init is given.
 */
public class KSAppEntity {
    private String appId;
    private String appKey;
    private String appName;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
