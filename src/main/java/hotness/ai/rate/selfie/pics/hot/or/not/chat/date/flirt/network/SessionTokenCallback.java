/*
 * Completes the handshake started by ApiClient.requestSessionToken. A good reply stores the token,
 * may raise the stored version and reload stickers, applies the server settings, announces the
 * token and then flushes the requests queued while no token was stored. A bad reply posts
 * FLAG_SESSION_TOKEN_FAILED and goes to handleError.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;

/**
 * Handles the GetSessionToken response
 *
 */
class SessionTokenCallback implements ResponseListener {

    final ApiClient client;

    SessionTokenCallback(ApiClient client) {
        this.client = client;
    }

    @Override
    public void onError(String method, Packet request) {
        client.reportNetworkError(request, method, client.sessionListener);
    }

    @Override
    public void onResponse(String method, Packet request, Packet response) {
        if (Packet.isResultOk(response)) {
            String token = response.getString("token");
            // The token is stored before flushPending runs, so dispatch can write it into each
            // resent request.
            AppSettings.getInstance().setToken(token);
            try {
                // A reply without a readable version skips this check silently. Stickers are
                // reloaded only when the reported version is strictly greater, for example 5 over
                // a stored 4, but not 4 over 4.
                int version = response.getInt("version");
                if (version > AppSettings.getInstance().getVersion()) {
                    AppSettings.getInstance().setVersion(version);
                    // server reports a newer version, reload stickers
                    client.getStickers();
                }
            } catch (Exception ex) {
            }
            AppSettings.getInstance().applyServerSettings(response);
            EventBus.getInstance().post(response, EventFlags.FLAG_SESSION_TOKEN_RECEIVED);
            // there might be some pending requests, send them now:
            client.flushPending();
        } else {
            EventBus.getInstance().post(response, EventFlags.FLAG_SESSION_TOKEN_FAILED);
            client.handleError(request, response, method, client.sessionListener);
        }
    }
}
