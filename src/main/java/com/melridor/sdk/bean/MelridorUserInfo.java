/*
 * Serializable user login record: status, id, name and sign key.
 */
package com.melridor.sdk.bean;

import java.io.Serializable;

public class MelridorUserInfo implements Serializable {
    public int status;
    public String uid;
    public String username;
    public String signkey;
}
