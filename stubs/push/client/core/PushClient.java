// Stand-in for the maker's push client (not served here). init keeps the config and release drops
// it; with no push server here, deliver() plays the server's part and hands a message to the
// listener on the main thread, as the real client would on receiving one.
package push.client.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushClient {

    private static final PushClient instance = new PushClient();

    private PushConfig config;
    private PushListener listener;

    public static PushClient getInstance() {
        return instance;
    }

    public void init(Context context, PushConfig config, Object options, boolean debug) {
        this.config = config;
    }

    public void setListener(PushListener listener) {
        this.listener = listener;
    }

    public void release(Context context) {
        config = null;
        listener = null;
    }

    /**
     * Hands the message to the listener; false when the client is not initialised or has no
     * listener.
     */
    public boolean deliver(final Object message) {
        final PushListener target = listener;
        if (config == null || target == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> target.onPushMessage(message));
        return true;
    }
}
