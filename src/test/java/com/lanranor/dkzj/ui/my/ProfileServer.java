package com.lanranor.dkzj.ui.my;

import java.util.Map;

import server.LoggedInServer;

/**
 * The stand-in server started in-process for the profile tests, with a user logged in.
 */
public class ProfileServer extends LoggedInServer {

    /**
     * Starts the in-process server with this uid already logged in.
     */
    public ProfileServer(long uid) throws Exception {
        super(uid);
    }

    /** The row of the user in the server's store. */
    public Map<String, Object> user(long uid) {
        // Null when no users row has this uid.
        return server.store().find("users", "uid", uid);
    }
}
