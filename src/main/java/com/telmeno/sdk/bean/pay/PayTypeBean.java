/*
 * Holds a pay type's code and its display name as plain fields.
 */
package com.telmeno.sdk.bean.pay;

public class PayTypeBean {
    public String payType;
    public String payName;
}
