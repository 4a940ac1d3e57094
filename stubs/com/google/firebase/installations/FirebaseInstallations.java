// Stand-in for Firebase Installations (a service): an id made once (UUID) and kept in the
// SharedPreferences of the context FirebaseApp.initializeApp got.
package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import java.util.UUID;

public class FirebaseInstallations {
    private static final FirebaseInstallations instance = new FirebaseInstallations();

    public static FirebaseInstallations getInstance() {
        return instance;
    }

    /**
     * Returns an already finished task holding a UUID, while Firebase's own getId task finishes
     * later and its ids are not UUIDs.
     */
    public synchronized Task<String> getId() {
        SharedPreferences sp = FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("firebase_installations", Context.MODE_PRIVATE);
        String id = sp.getString("fid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("fid", id).apply();
        }
        return Tasks.forResult(id);
    }
}
