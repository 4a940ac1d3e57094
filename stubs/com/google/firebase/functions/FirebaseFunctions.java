// Stand-in for Firebase Functions (a service): every region's callables go to the stub backend.
package com.google.firebase.functions;

public class FirebaseFunctions {
    private static final FirebaseFunctions instance = new FirebaseFunctions();

    public static FirebaseFunctions getInstance() {
        return instance;
    }

    /**
     * The region is ignored here, while the SDK sends the call to that region's endpoint.
     */
    public static FirebaseFunctions getInstance(String region) {
        return instance;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
