// Stand-in for the maker's push client (not served here): its configuration.
package push.client.core;

public class PushConfig {

    private final String appKey;
    private final int environment;

    private PushConfig(String appKey, int environment) {
        this.appKey = appKey;
        this.environment = environment;
    }

    public static class Builder {
        private String appKey;
        private int environment;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setEnvironment(int environment) {
            this.environment = environment;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(appKey, environment);
        }
    }
}
