package com.telmeno.sdk.bean.pay;

/**
 * One order as the pay service answers it: its id, whether it is paid already (payStatus 1),
 * and the parameters of the pay type that it is to be paid by.
 */
public class PayBean {
    public String orderId;
    public int payStatus;
    public PayParam wxpayh5;
    public PayParam alipayParam;
    public PayParam xdh5Param;
    public PayParam xjZFParam;
    public PayParam kdsmParam;
    public PayParam wxsmParam;
    public PayParam smParam;
    public PayParam xzzfsmfParam;
    public PayParam xxzfwxParam;
    public PayParam ybwxxcxParam;
    public PayParam ybzfbh5Param;
    public PayParam ybzfbsmParam;
    public PayParam qzlwxh5Param;
    public PayParam qzlalih5Param;
    public PayParam qzlwxqrParam;
    public PayParam qzlaliqrParam;
    public PayParam huifuxcxEntity;
    public PayParam huifuzfbEntity;
    public PayParam youyiwxh5Param;

    public static class PayParam {
        public String mwebUrl;
        public String referer;
    }
}
