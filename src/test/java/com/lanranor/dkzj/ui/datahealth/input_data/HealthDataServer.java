package com.lanranor.dkzj.ui.datahealth.input_data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.LoggedInServer;
import server.Store;

/**
 * The stand-in server started in-process for the health-data and band tests, with a user logged in.
 */
public class HealthDataServer extends LoggedInServer {

    public HealthDataServer(long uid) throws Exception {
        super(uid);
    }

    /** The values of the word the user saved, oldest first. */
    public List<String> values(long uid, String word) {
        List<String> values = new ArrayList<>();
        for (Map<String, Object> row : server.store().findAll("bodyMetas", "uid", uid)) {
            if (word.equals(row.get("word"))) {
                values.add(Store.text(row.get("value")));
            }
        }
        return values;
    }
}
