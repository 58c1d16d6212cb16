// Stand-in for the maker's strategy loader (not served here). It asks the same local store as
// com.strategy.core.StrategyClient (see there and the README) and answers on the main thread.
package strategy.sdk.api;

import com.strategy.core.StrategyCallback;
import com.strategy.core.StrategyClient;
import com.strategy.core.StrategyError;
import com.strategy.core.StrategyRequest;

import org.json.JSONObject;

public class StrategyLoader {

    public interface Callback {
        void onSuccess(JSONObject jsonObject);

        void onFailure(String s);
    }

    public static void load(final Callback callback, boolean useCache, int... serviceIds) {
        StrategyClient.getInstance(null).execute(new StrategyRequest(null, new StrategyCallback() {
            @Override
            public void onStrategySuccess(JSONObject json) {
                callback.onSuccess(json);
            }

            @Override
            public void onStrategyError(StrategyError error) {
                callback.onFailure(error.getCode() + ": " + error.getMessage());
            }
        }).setServiceIds(serviceIds));
    }
}
