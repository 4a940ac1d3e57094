// Stand-in for Firebase Remote Config (a service): the update listener's error type (never raised).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigException extends Exception {
    public FirebaseRemoteConfigException(String message) {
        super(message);
    }
}
