package com.bignox.sdk.export.entity;

/**
 * Stand-in for the platform SDK's signed-in user.
 */
public class KSUserEntity {
    private final String uid;
    private final String nickName;

    public KSUserEntity(String uid, String nickName) {
        this.uid = uid;
        this.nickName = nickName;
    }

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }
}
