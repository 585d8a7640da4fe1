/*
 * Stand-in for the wan58 service's notice.
 */
package com.telmeno.sdk.bean;

public class NotifyBean {
    public String title;
    public String content;
}
