/*
 * Mutable holder of three configuration strings, app id, app sign and gId, each null until its
 * setter runs; gId's accessors are named getgId and setgId.
 */
package com.melridor.sdk.model;

public class CHDGameConfig {
    private String appId;
    private String appSign;
    private String gId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSign() {
        return appSign;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public String getgId() {
        return gId;
    }

    public void setgId(String gId) {
        this.gId = gId;
    }
}
