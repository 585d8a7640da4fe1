/*
 * Stand-in for the wan58 SDK's device data: the agent (channel) id this build is for.
 */
package com.telmeno.sdk;

public class DeviceManager {
    public static int agentid = 0;
}
