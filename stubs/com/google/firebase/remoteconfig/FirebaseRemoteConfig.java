// Stand-in for Firebase Remote Config (a service): nothing is fetched, so fetchAndActivate
// activates what it has and getString answers from the defaults. update() is the test's way to
// send remote values: they reach the update listeners and become active on activate().
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private final List<ConfigUpdateListener> listeners = new ArrayList<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /**
     * The settings are ignored, since nothing is ever fetched.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults.putAll(defaults);
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        return activate();
    }

    /**
     * Always gives true, even with nothing new, while Firebase's activate gives false when the
     * fetched values were already active.
     */
    public synchronized Task<Boolean> activate() {
        active.putAll(fetched);
        return Tasks.forResult(true);
    }

    public synchronized String getString(String key) {
        if (active.containsKey(key)) return active.get(key);
        Object value = defaults.get(key);
        return value == null ? "" : value.toString();
    }

    public synchronized void addOnConfigUpdateListener(ConfigUpdateListener listener) {
        listeners.add(listener);
    }

    public void update(Map<String, String> values) {
        List<ConfigUpdateListener> current;
        synchronized (this) {
            fetched.putAll(values);
            current = new ArrayList<>(listeners);
        }
        for (ConfigUpdateListener listener : current) listener.onUpdate(new ConfigUpdate(values.keySet()));
    }
}
