// Stand-in for the Singular attribution SDK (a service): the keys are not kept.
package com.singular.sdk;

public class SingularConfig {
    public SingularConfig(String apiKey, String secret) {
    }
}
