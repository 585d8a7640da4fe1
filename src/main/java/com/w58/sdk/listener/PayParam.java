package com.w58.sdk.listener;

/**
 * One charge as the game asks the channel for it.
 */
public class PayParam {
    public String serverid;
    public String serverName;
    public String roleName;
    public String roleId;
    public String roleLevel;
    public String money;
    public String productName;
    public String productDesc;
    public String attach;
}
