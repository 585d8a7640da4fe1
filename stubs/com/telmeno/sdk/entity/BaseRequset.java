/*
 * Stand-in for the wan58 service's request: the channel it is asked for.
 */
package com.telmeno.sdk.entity;

public class BaseRequset {
    public int channel_id;
}
