package com.lanranor.dkzj.ui.datahealth;

import java.util.List;
import java.util.Map;

import server.LoggedInServer;

/**
 * The stand-in server started in-process for the member dashboard tests, with a user logged in.
 */
public class MemberServer extends LoggedInServer {

    public MemberServer(long uid) throws Exception {
        super(uid);
    }

    /** The rows of a table of the server's store. */
    public List<Map<String, Object>> rows(String table) {
        // Reads the store directly, so tests can check what was saved and not only what shows.
        return server.store().rows(table);
    }
}
