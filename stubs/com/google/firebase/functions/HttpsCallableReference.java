// Stand-in for Firebase Functions (a service): call posts {"data": <data>} to
// System.getProperty("simplevpn.backend") + "/" + name on a background thread and completes with
// the response's string field "result". Unset property or any failure fails the Task.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        TaskCompletionSource<HttpsCallableResult> source = new TaskCompletionSource<>();
        new Thread(() -> {
            try {
                String backend = System.getProperty("simplevpn.backend");
                if (backend == null) throw new IOException("simplevpn.backend is not set");
                // No auth header or timeout is set here, while the SDK adds the signed-in user's
                // ID token and applies a call timeout.
                HttpURLConnection connection = (HttpURLConnection) new URL(backend + "/" + name).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                String body = new JSONObject().put("data", JSONObject.wrap(data)).toString();
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                String response;
                try (InputStream in = connection.getInputStream()) {
                    response = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                source.setResult(new HttpsCallableResult(new JSONObject(response).getString("result")));
            } catch (Exception e) {
                // Failures arrive as the thrown exception itself, while the SDK wraps them in
                // FirebaseFunctionsException with a code.
                source.setException(e);
            }
        }).start();
        return source.getTask();
    }
}
