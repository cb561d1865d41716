/* Stand-in for Firebase Realtime Database (FirebaseDatabase): the database is the JSON tree in the file named by the
   system property "firebase.database.file" (no file: an empty tree), read afresh at each read. */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    public static final String FILE_PROPERTY = "firebase.database.file";
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    static Object read(String path) throws IOException, JSONException {
        String file = System.getProperty(FILE_PROPERTY);
        Object node = null;
        if (file != null && new File(file).exists()) {
            String json = new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
            node = toValue(new JSONTokener(json).nextValue());
        }
        for (String key : path.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            if (node instanceof Map) {
                node = ((Map<?, ?>) node).get(key);
            } else if (node instanceof List && key.matches("\\d{1,9}") && Integer.parseInt(key) < ((List<?>) node).size()) {
                node = ((List<?>) node).get(Integer.parseInt(key));
            } else {
                node = null;
            }
        }
        return node;
    }

    private static Object toValue(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = toValue(object.get(key));
                if (value != null) {
                    map.put(key, value);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // A whole number written as a double, such as 3.0, stays Double 3.0 here, while the
        // library returns whole numbers as Long 3.
        if (json instanceof Double || json instanceof Float) {
            return ((Number) json).doubleValue();
        }
        if (json instanceof Number) {
            return ((Number) json).longValue();
        }
        return json == JSONObject.NULL ? null : json;
    }
}
