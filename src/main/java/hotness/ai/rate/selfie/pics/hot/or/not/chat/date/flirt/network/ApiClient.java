/*
 * Sends API calls as Packet bodies over HTTP POST and routes each reply to a per-call
 * ResponseListener. Most request methods fill a Packet and go through sendRequest, sendWithRetry
 * and dispatch. dispatch writes the stored session token into the packet and hands a
 * PostRequestTask to ThreadPool, or hands over a QueueRequestTask when no token is stored.
 * Requests kept in pendingRequests by method name are resent by flushPending, which
 * SessionTokenCallback calls once a new token is stored. postRequest does the blocking post and
 * calls onResponse or onError, and the callbacks pass failed replies to handleError, which on
 * error code 1 drops the token and resends.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model.LocalPostStore;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.FaceUtils;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.Logger;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.ThreadPool;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.recognition.Face;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ApiClient {

    /**
     * Used as both the connect timeout and the socket read timeout in postRequest, so a stalled
     * call can wait up to 15000 ms in either phase before onError runs.
     */
    private static int timeoutMillis = 15000;
    /**
     * Created lazily by getInstance; the constructor is private, so that is the only way to obtain
     * a client.
     */
    private static ApiClient instance;
    /**
     * One listener per reply kind, all built in registerListeners with this client. They are
     * package-private so each callback can pass itself back to handleError, which resends to that
     * same listener. Some listeners serve several calls: messagesListener takes both GetMessages
     * and GetHotMessages, and voteListener takes both SetVote and SetHotVote.
     */
    ResponseListener messagesListener, commentsListener, sessionListener,
            postListener, statusListener, pushTokenListener, voteListener, stickersListener,
            flagListener, deleteListener, locationListener, shareListener, karmaListener, saveLocationListener,
            toggleLocationListener, deleteLocationListener, funnyPhraseListener;
    /**
     * Keyed by API method name with a PendingRequest as value, so at most one request per method
     * waits here at any time.
     */
    ConcurrentMap pendingRequests = new ConcurrentHashMap(5);


    /**
     * Returns the single client, building it and all of its listeners on the first call.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    private ApiClient() {
        // The listeners must exist before any request method runs, because those methods pass
        // these fields straight on to dispatch.
        registerListeners();
    }

    private void registerListeners() {
        sessionListener = new SessionTokenCallback(this);
        messagesListener = new MessagesResponseHandler(this);
        commentsListener = new CommentsResponseHandler(this);
        postListener = new PostResponseHandler(this);
        statusListener = new StatusResponseHandler(this);
        pushTokenListener = new SilentResponseHandler(this);
        voteListener = new VoteResponseHandler(this);
        stickersListener = new StickersResponseHandler(this);
        flagListener = new FlagResponseHandler(this);
        deleteListener = new DeleteMessageCallback(this);
        locationListener = new LocationCallback(this);
        shareListener = new ShareCallback(this);
        karmaListener = new KarmaCallback(this);
        saveLocationListener = new SaveLocationCallback(this);
        toggleLocationListener = new ToggleLocationCallback(this);
        deleteLocationListener = new DeleteLocationCallback(this);
        funnyPhraseListener = new FunnyPhraseCallback(this);
    }

    /**
     * Unlike the other request methods, this one bypasses dispatch: no stored token is attached
     * and nothing is queued, so it works while no token exists. SessionTokenTask posts it and
     * sends the reply to sessionListener.
     */
    public void requestSessionToken(String userId, String latitude, String longitude, String appVersion) {
        Packet request = new Packet();
        request.putString("uid", userId);
        request.putString("latitude", latitude);
        request.putString("longitude", longitude);
        request.putInt("client", 3);
        request.putString("version", appVersion);
        ThreadPool.getInstance().execute(new SessionTokenTask(this, request), 0);
    }

    public void getMessages(String latitude, String longitude, int category, int mode) {
        Packet request = new Packet();
        request.putString("latitude", latitude);
        request.putString("longitude", longitude);
        request.putInt("category", category);
        request.putInt("mode", mode);
        // Gender is read from AppSettings here, not taken from the caller; postPicture instead
        // takes it as a parameter.
        request.putInt("gender", AppSettings.getInstance().getGender());
        sendRequest("GetMessages", request, messagesListener);
    }

    public void getHotMessages(String latitude, String longitude, int category, int mode, int startIndex) {
        Packet request = new Packet();
        request.putString("latitude", latitude);
        request.putString("longitude", longitude);
        request.putInt("category", category);
        request.putInt("mode", mode);
        request.putInt("gender", AppSettings.getInstance().getGender());
        // Same fields as getMessages plus startIndex, and the reply goes to the same
        // messagesListener.
        request.putInt("startIndex", startIndex);
        sendRequest("GetHotMessages", request, messagesListener);
    }

    public void getComments(int messageId) {
        Packet request = new Packet();
        request.putInt("id", messageId);
        sendRequest("GetComments", request, commentsListener);
    }

    /**
     * Sends the caller's token instead of the stored one. With allowNullToken set, dispatch posts
     * the packet as given through ApiRequestTask and only afterwards asks AppSettings to refresh
     * the stored token if it is stale.
     */
    public void getCommentsWithToken(int messageId, String token) {
        Packet request = new Packet();
        request.putInt("id", messageId);
        request.putString("token", token);
        dispatch("GetComments", request, commentsListener, false, true);
    }

    public void postPicture(String text, String latitude, String longitude, String title, int gender,
                            String score, byte[] imageBytes, String contentType, int headCenterX, int headCenterY) {
        Packet request = new Packet();
        request.putString("latitude", latitude);
        request.putString("longitude", longitude);
        request.putString("text", text);
        request.putInt("gender", gender);
        request.putString("score", score);
        request.putString("mimeType", contentType);
        request.putBytes("imageData", imageBytes);
        request.putInt("headCenterX", headCenterX);
        request.putInt("headCenterY", headCenterY);
        // title is optional; when it is null the key is left out of the packet entirely.
        if (title != null) {
            request.putString("title", title);
        }
        sendRequest("PostPictureMessage", request, postListener);
    }

    public void postMessage(String text, String latitude, String longitude, String title, int id) {
        Packet request = new Packet();
        request.putString("latitude", latitude);
        request.putString("longitude", longitude);
        request.putString("text", text);
        request.putInt("id", id);
        // stickerId is always sent as 0 from this method.
        request.putInt("stickerId", 0);
        if (title != null) {
            request.putString("title", title);
        }
        sendRequest("PostMessage", request, postListener);
    }

    public void setPushToken(String pushToken) {
        Packet request = new Packet();
        request.putString("pushToken", pushToken);
        request.putString("package", "example.app.rater");
        request.putInt("client", 3);
        request.putString("version", AppSettings.getInstance().getAppVersion());
        sendRequest("SetPushTokenEx", request, pushTokenListener);
    }

    public void setVote(int messageId, int value) {
        Packet request = new Packet();
        request.putInt("id", messageId);
        request.putInt("vote", value);
        sendRequest("SetVote", request, voteListener);
    }

    public void setHotVote(int messageId, int value) {
        Packet request = new Packet();
        request.putInt("id", messageId);
        request.putInt("vote", value);
        sendRequest("SetHotVote", request, voteListener);
    }

    public void getStickers() {
        Packet request = new Packet();
        // The dev key is present only in dev mode; otherwise the packet carries nothing until
        // dispatch adds the token.
        if (AppSettings.getInstance().isDevMode()) {
            request.putString("dev", "t");
        }
        sendRequest("GetStickers", request, stickersListener);
    }

    public void flagMessage(int messageId) {
        Packet request = new Packet();
        request.putInt("id", messageId);
        sendRequest("FlagMessage", request, flagListener);
    }

    public void deleteMessage(int messageId, String secret) {
        Packet request = new Packet();
        request.putInt("id", messageId);
        request.putString("secret", secret);
        sendRequest("DeleteMessage", request, deleteListener);
    }

    public void createShare(int shareId) {
        Packet request = new Packet();
        request.putInt("id", shareId);
        sendRequest("CreateShare", request, shareListener);
    }

    public void getKarma() {
        Packet request = new Packet();
        sendRequest("GetKarma", request, karmaListener);
    }

    public void saveLocation(String name, String latitude, String longitude, boolean isFavorite, boolean isRewarded) {
        Packet request = new Packet();
        request.putString("name", name);
        request.putString("latitude", latitude);
        request.putString("longitude", longitude);
        // type and nameType are sent as 1/0 flags for isFavorite and isRewarded.
        if (isFavorite) {
            request.putInt("type", 1);
        } else {
            request.putInt("type", 0);
        }
        if (isRewarded) {
            request.putInt("nameType", 1);
        } else {
            request.putInt("nameType", 0);
        }
        sendRequest("SaveLocation", request, saveLocationListener);
        // A favorite save invalidates both cached location lists, while any other save clears only
        // the secondary list.
        if (isFavorite) {
            LocalPostStore.getInstance().clearPrimaryLocations();
            LocalPostStore.getInstance().clearSecondaryLocations();
        } else {
            LocalPostStore.getInstance().clearSecondaryLocations();
        }
    }

    public void deleteLocation(int placeId, boolean confirmed) {
        // A confirmed delete clears the primary list and, after the request is handed on, un-flags
        // the place locally; an unconfirmed one clears only the secondary list.
        // DeleteLocationCallback restores nothing, so these local changes stand even if the server
        // rejects the delete.
        if (confirmed) {
            LocalPostStore.getInstance().clearPrimaryLocations();
        } else {
            LocalPostStore.getInstance().clearSecondaryLocations();
        }

        Packet request = new Packet();
        request.putInt("id", placeId);
        sendRequest("DeleteLocation", request, deleteLocationListener);

        if (confirmed) {
            LocalPostStore.getInstance().setLocationFlagged(placeId, false);
        }
    }

    public void getFunnyPhrases(Face[] detectedFaces) {
        Packet request = new Packet();
        try {
            // One sub-packet per face, in array order, holding its score and gender. An empty
            // array still sends a request, and if building the packet throws
            // UnsupportedEncodingException, nothing is sent.
            Packet[] requests = new Packet[detectedFaces.length];
            for (int i = 0; i < detectedFaces.length; i++) {
                Packet item = new Packet();
                item.putString("score", AppUtils.recognitionScore(detectedFaces[i].prediction) + "");
                item.putString("gender", FaceUtils.getGender(detectedFaces[i]));
                requests[i] = item;
            }
            request.put("faces", Packet.wrapAll(requests));
            sendRequest("GetFunnyPhrase", request, funnyPhraseListener);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on responses that carry errorCode; a null response or any code other than 1 and 7
     * is ignored. Code 1 resends the same packet to the same listener through dispatch, which
     * checks again whether a token is stored. Code 7 hands the response to
     * AppSettings.sendThrottled. A failure while reading the code or resending is logged, not
     * rethrown.
     */
    void handleError(Packet request, Packet response, String method, ResponseListener listener) {
        if (response != null && response.has("errorCode")) {
            try {
                int errorCode = response.getInt("errorCode");
                switch (errorCode) {
                    case 1:
                        // session token rejected: drop it and send the request again
                        AppSettings.getInstance().clearToken();
                        sendRequest(method, request, listener);
                        break;
                    case 7:
                        AppSettings.getInstance().sendThrottled(response);
                        break;
                }
            } catch (Exception ex) {
                Logger.logDebug("NETWORK",
                        "Failed to handle an error response");
            }
        }
    }

    /**
     * Every listener's onError ends here; it only notifies AppSettings, and nothing is resent from
     * here.
     */
    void reportNetworkError(Packet request, String method, ResponseListener listener) {
        AppSettings.getInstance().notifyNetworkError();
    }

    /**
     * A newer request for the same method replaces the waiting one, so flushPending resends only
     * the latest params; for example, two queued GetMessages calls leave only the second.
     */
    void queueRequest(String method, Packet params, ResponseListener listener) {
        PendingRequest request = new PendingRequest(this, params, listener);
        if (!pendingRequests.containsKey(method)) {
            pendingRequests.put(method, request);
        } else {
            pendingRequests.replace(method, request);
        }
    }

    /**
     * Resends every waiting request with the retry flag set and removes each entry after handing
     * it to sendWithRetry, then clears the map. SessionTokenCallback calls this right after
     * storing a new token, so dispatch can write that token into each resent packet.
     */
    final void flushPending() {
        Iterator it = pendingRequests.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            PendingRequest pending = (PendingRequest) entry.getValue();
            sendWithRetry((String) entry.getKey(), pending.params, pending.handler, true);
            it.remove();
        }
        pendingRequests.clear();
    }

    /**
     * Entry point for ordinary requests; a first attempt, so retry is false.
     */
    private void sendRequest(String method, Packet params, ResponseListener listener) {
        sendWithRetry(method, params, listener, false);
    }

    private void sendWithRetry(String method, Packet params, ResponseListener listener, boolean retry) {
        dispatch(method, params, listener, retry, false);
    }

    /**
     * params is modified in place. With a stored token, that token is written into params,
     * replacing any token already there, before the request is posted. Without one, QueueRequestTask
     * takes over and gets the retry flag. A packet that is resent therefore carries the newest
     * token.
     */
    private void dispatch(String method, Packet params, ResponseListener listener, boolean retry,
                          boolean allowNullToken) {
        if (!allowNullToken) {
            String token = AppSettings.getInstance().getToken();
            if (token != null) {
                params.putString("token", token);
                ThreadPool.getInstance().execute(new PostRequestTask(this, method, params, listener), 0);
            } else {
                ThreadPool.getInstance().execute(new QueueRequestTask(this, retry, method, params, listener), 0);
            }
        } else {
            ThreadPool.getInstance().execute(new ApiRequestTask(this, method, params, listener), 0);
            AppSettings.getInstance().refreshTokenIfStale();
        }
    }

    /**
     * True only for errorCode 1; a missing or unreadable code gives false.
     */
    boolean isInvalidToken(Packet response) {
        try {
            if (response.has("errorCode")) {
                int errorCode = response.getInt("errorCode");
                if (errorCode == 1) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the errorCode, or -1 when the packet has none, the value can't be read as an int, or
     * the packet is null, since the resulting exception is caught.
     */
    public int getErrorCode(Packet packet) {
        try {
            if (packet.has("errorCode")) {
                return packet.getInt("errorCode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Blocking POST of params.toBytes() to baseUrl + method. The two are joined with no separator,
     * so baseUrl must already end with one. A new DefaultHttpClient is built on every call. Any
     * exception, including timeouts, an unreadable reply in fromBytes, or one thrown from the
     * listener's onResponse, ends in onError with the same method and params.
     */
    void postRequest(String baseUrl, String method, Packet params, ResponseListener listener) {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpParams httpParams = httpclient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMillis);
            HttpConnectionParams.setSoTimeout(httpParams, timeoutMillis);
            HttpPost post = new HttpPost(baseUrl + method);
            post.setEntity(new ByteArrayEntity(params.toBytes()));
            post.setParams(httpParams);
            HttpResponse response = httpclient.execute(post);
            // The body is read until Content-Length bytes have been collected or the stream ends. A
            // length of 0 reads nothing; -1 (unknown, as for a chunked reply) reads to the end.
            long len = response.getEntity().getContentLength();
            InputStream in = response.getEntity().getContent();
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            // Example: a Content-Length of 2500 is read in chunks of at most 1024, such as 1024,
            // 1024 and 452, after which len reaches 0 and the loop stops without another read.
            byte[] buffer = new byte[1024];
            int read;
            while (len != 0 && (read = in.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                len -= read;
            }
            listener.onResponse(method, params, Packet.fromBytes(output.toByteArray()));
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(method, params);
        }
    }

}
