/*
 * Mutable holder of a game role's id, name, level and zone, all kept as strings and filled through
 * setters; nothing here checks or converts the values.
 */
package com.melridor.sdk.bean;

public class MelriDorGameRoleDetails {
    private String uid;
    private String roleid;
    private String roleName;
    private String roleLevel;
    private String zoneId;
    private String zoneName;

    /**
     * uid has a setter but no getter, so it can be stored here but not read back through this
     * class.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
