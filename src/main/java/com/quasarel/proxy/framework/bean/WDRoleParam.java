/*
 * Holds the reported role as mutable String fields with getters and setters, plus a toString for
 * logging.
 */
package com.quasarel.proxy.framework.bean;

/**
 * The game's role as reported on create role, enter game and level up. roleLevel is a number
 * in text form.
 */
public class WDRoleParam {

    private String roleId;
    private String roleName;
    /**
     * Kept as text, so callers that need the level as a number must parse it themselves and handle
     * a null or non-numeric value.
     */
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * Defaults to "" like the field of the same name in WDPayParam, so a fresh object never
     * returns null here.
     */
    private String payNotifyUrl = "";

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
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

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    @Override
    public String toString() {
        // Prints every field, with unset ones appearing as the word null, so the output suits logs
        // and is not meant to be parsed back.
        return "WDRoleParam{roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", serverId=" + serverId + ", serverName=" + serverName + ", payNotifyUrl=" + payNotifyUrl + "}";
    }
}
