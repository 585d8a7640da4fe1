/*
 * Stand-in for the wan58 SDK's login answer.
 */
package com.telmeno.sdk.listener;

public class LoginResult {
    public String token;
    public String username;
}
