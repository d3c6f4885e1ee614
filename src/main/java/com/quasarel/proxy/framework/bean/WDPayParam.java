/*
 * Carries the data of one purchase as plain String fields. Each field is read and written through
 * its own getter and setter, with no checks, conversion or copying. The object is mutable, so the
 * fields the game fills in and those the SDK adds later live in the same instance, and whoever
 * holds it sees every later change.
 */
package com.quasarel.proxy.framework.bean;

/**
 * One purchase: what the game sends (product, price, role, server, extension, game order id) and
 * what the SDK adds (uid, order id from the server, pay way and channel, game id and key).
 */
public class WDPayParam {

    /**
     * Like every field here except payNotifyUrl, this starts as null, so readers must allow for a
     * missing value until the matching setter has run.
     */
    private String uid;
    /**
     * Kept apart from gameOrderId below. The getters getOrderID and getGameOrderId differ in more
     * than the prefix ("ID" against "Id"), so check the exact name when calling.
     */
    private String orderID;
    private String gameOrderId;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * The price is held as text, not a number, so nothing is parsed or rounded here. Any
     * arithmetic or format check falls to the code that reads it, and a null or non-numeric value
     * passes through unchanged.
     */
    private String price;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String extension;
    /**
     * This is the only field with a default. It is "" instead of null, so getPayNotifyUrl returns
     * an empty string when it was never set, though setPayNotifyUrl(null) still stores null.
     */
    private String payNotifyUrl = "";
    private String payWalletName;
    private String applePrdId;
    /**
     * payWay and payChannel are free text with no fixed set of values enforced in this class.
     */
    private String payWay;
    private String payChannel;
    /**
     * gameId and gameKey are stored and returned as given; nothing here checks that they are
     * present before a request is built.
     */
    private String gameId;
    private String gameKey;
    private String orientation;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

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

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getPayWalletName() {
        return payWalletName;
    }

    public void setPayWalletName(String payWalletName) {
        this.payWalletName = payWalletName;
    }

    public String getApplePrdId() {
        return applePrdId;
    }

    public void setApplePrdId(String applePrdId) {
        this.applePrdId = applePrdId;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameKey() {
        return gameKey;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }
}
