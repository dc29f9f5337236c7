package com.tellalin.sdk.parser;

import com.tellalin.sdk.debugging.Logger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class JsonMapParser {

    private JsonMapParser() {
    }

    /**
     * The top-level members of a JSON object as text, e.g. {"a":1} gives {a=1}. Anything that is
     * not a JSON object gives an empty map.
     */
    public static Map<String, String> parse(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
        } catch (Exception e) {
            Logger.d("not a JSON object: " + json);
        }
        return map;
    }
}
