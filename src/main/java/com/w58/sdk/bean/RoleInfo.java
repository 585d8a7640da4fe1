package com.w58.sdk.bean;

/**
 * The role data that the game reports to the channel.
 */
public class RoleInfo {
    public String serverId;
    public String serverName;
    public String roleName;
    public String roleId;
    public String roleBalance;
    public String roleLevel;
    public String vipLevel;
    public String partyName;
    public String roleCreateTime;
    /**
     * The game never sets it, and the chitu channel parses it as a long.
     */
    public String rolePower = "0";
    public boolean isCreateRole;
}
