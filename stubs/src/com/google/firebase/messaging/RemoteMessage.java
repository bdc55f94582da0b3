package com.google.firebase.messaging;

import java.util.Map;

/**
 * Plain stand-in for Firebase's RemoteMessage (the served versions need AndroidX and Play
 * services): a push message's data pairs.
 */
public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
