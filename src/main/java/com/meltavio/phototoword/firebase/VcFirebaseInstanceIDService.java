/*
 * Receives Firebase instance ID token refreshes, reads the new token, logs it and passes it to
 * sendTokenToServer.
 */
package com.meltavio.phototoword.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.meltavio.phototoword.util.LogUtil;

/**
 * 获取IDToken的service
 * @see FirebaseInstanceIdService
 */
public class VcFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        LogUtil.debug("VcFirebase", "Refreshed token: " + refreshedToken);
        sendTokenToServer(refreshedToken);
    }

    private void sendTokenToServer(String refreshedToken) {
    }
}
