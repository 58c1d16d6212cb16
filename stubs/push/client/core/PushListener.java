// Stand-in for the maker's push client (not served here): the listener the client reports to.
package push.client.core;

public interface PushListener {
    void onPushMessage(Object message);

    void onTokenReceived(String token);

    void onReady();

    void onEvent(String data);

    void onFailure(String s, Exception e);
}
