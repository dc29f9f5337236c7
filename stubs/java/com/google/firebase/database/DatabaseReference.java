/*
 * Stand-in for a Firebase Realtime Database location (com.google.firebase.database, not served):
 * an attached listener gets the node's value from the REST interface, read again every two
 * seconds until the listener is removed.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class DatabaseReference {

    private static final Set<ValueEventListener> ATTACHED = new HashSet<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String databaseUrl;
    private final String path;

    DatabaseReference(String databaseUrl, String path) {
        this.databaseUrl = databaseUrl;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(databaseUrl, path + "/" + name);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (ATTACHED) {
            ATTACHED.add(listener);
        }
        read(listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (ATTACHED) {
            ATTACHED.remove(listener);
        }
    }

    private boolean attached(ValueEventListener listener) {
        synchronized (ATTACHED) {
            return ATTACHED.contains(listener);
        }
    }

    private void read(final ValueEventListener listener) {
        new Thread() {
            @Override
            public void run() {
                Object value;
                DatabaseError error = null;
                try {
                    value = new JSONTokener(get(databaseUrl + "/" + path + ".json")).nextValue();
                } catch (Exception e) {
                    value = null;
                    error = new DatabaseError(e.toString());
                }
                final Object result = value;
                final DatabaseError failure = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!attached(listener)) {
                            return;
                        }
                        if (failure != null) {
                            listener.onCancelled(failure);
                            return;
                        }
                        listener.onDataChange(new DataSnapshot(path, result));
                        MAIN.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (attached(listener)) {
                                    read(listener);
                                }
                            }
                        }, 2000);
                    }
                });
            }
        }.start();
    }

    private static String get(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
