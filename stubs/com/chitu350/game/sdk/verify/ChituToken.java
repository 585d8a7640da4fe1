/*
 * Stand-in for the Chitu platform SDK's login answer.
 */
package com.chitu350.game.sdk.verify;

public class ChituToken {
    private final boolean suc;
    private final String userID;
    private final String token;
    private final long timestamp;

    public ChituToken(boolean suc, String userID, String token, long timestamp) {
        this.suc = suc;
        this.userID = userID;
        this.token = token;
        this.timestamp = timestamp;
    }

    public boolean isSuc() {
        return suc;
    }

    public String getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "ChituToken{suc=" + suc + ", userID=" + userID + ", timestamp=" + timestamp + "}";
    }
}
