/*
 * Cannot be changed after construction: the constructor wraps age and real name in a Data object.
 * Data's constructor is package-private, so only this package can build one.
 */
package com.w58.sdk.listener;

/**
 * The channel's real-name answer for the signed-in user.
 */
public class VerifiedInfoResult {
    private final Data data;

    public VerifiedInfoResult(int age, String realname) {
        this.data = new Data(age, realname);
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private final int age;
        private final String realname;

        Data(int age, String realname) {
            this.age = age;
            this.realname = realname;
        }

        public int getAge() {
            return age;
        }

        public String getRealname() {
            return realname;
        }
    }
}
