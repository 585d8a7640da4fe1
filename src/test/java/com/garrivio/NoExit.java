package com.garrivio;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns System.exit into a SecurityException while it is installed, and records the status. It
 * lies outside com.garrivio.cssx, which Robolectric instruments: instrumented, its checks would
 * call themselves.
 */
public final class NoExit extends SecurityManager implements AutoCloseable {
    public final List<Integer> statuses = new CopyOnWriteArrayList<>();

    public NoExit() {
        System.setSecurityManager(this);
    }

    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkExit(int status) {
        statuses.add(status);
        throw new SecurityException("exit " + status);
    }

    @Override
    public void close() {
        System.setSecurityManager(null);
    }
}
