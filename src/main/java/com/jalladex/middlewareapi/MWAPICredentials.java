package com.jalladex.middlewareapi;

public class MWAPICredentials {

    private static MWAPICredentials mThis;
    private static final Object LOCK = new Object();

    public static MWAPICredentials getInstance() {
        if (MWAPICredentials.mThis == null)
            synchronized (LOCK) {
                if (MWAPICredentials.mThis == null)
                    MWAPICredentials.mThis = new MWAPICredentials();
            }

        return MWAPICredentials.mThis;
    }

    private String mSessionId;
    private String mUser;

    private MWAPICredentials() {
    }

    /**
     * Drops the shared instance. The next getInstance() returns a new one with no session or user,
     * while old references keep their values.
     */
    public void clear() {
        mThis = null;
    }

    /**
     * Package-private, so the session id is read only within this package.
     */
    String getSessionId() {
        return mSessionId;
    }

    public String getUser() {
        return mUser;
    }

    public void setSessionId(String id) {
        mSessionId = id;
    }

    public void setUser(String username) {
        mUser = username;
    }
}
