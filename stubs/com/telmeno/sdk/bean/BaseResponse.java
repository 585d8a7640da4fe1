/*
 * Stand-in for the wan58 service's answer envelope.
 */
package com.telmeno.sdk.bean;

public class BaseResponse<T> {
    public T data;
}
