/*
 * Stand-in for a Firebase Realtime Database snapshot (com.google.firebase.database, not served):
 * the JSON value of one node.
 */
package com.google.firebase.database;

import org.json.JSONObject;

public class DataSnapshot {

    private final String path;
    private final Object value;

    DataSnapshot(String path, Object value) {
        this.path = path;
        this.value = value == JSONObject.NULL ? null : value;
    }

    public Object getValue() {
        return value;
    }

    public DataSnapshot child(String name) {
        Object childValue = value instanceof JSONObject ? ((JSONObject) value).opt(name) : null;
        return new DataSnapshot(path + "/" + name, childValue);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + path + ", value = " + value + " }";
    }
}
