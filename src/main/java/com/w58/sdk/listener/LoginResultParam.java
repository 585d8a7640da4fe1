/*
 * A mutable holder with getters and setters for a login's code, message, token and username. A
 * nested data bean carries its own token and username.
 */
package com.w58.sdk.listener;

/**
 * What a channel's login hands to the game.
 */
public class LoginResultParam {
    /**
     * Token and username exist both here and in data; nothing in this class keeps the two copies
     * equal.
     */
    private String token;
    private String username;
    private String msg;
    private int code;
    /**
     * Null until setData is called.
     */
    private LoginResultParamDataBean data;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public LoginResultParamDataBean getData() {
        return data;
    }

    public void setData(LoginResultParamDataBean data) {
        this.data = data;
    }

    public static class LoginResultParamDataBean {
        private String token;
        private String username;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
