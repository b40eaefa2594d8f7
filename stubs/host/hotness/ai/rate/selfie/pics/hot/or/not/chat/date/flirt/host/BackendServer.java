/*
 * Stand-in for the app's backend web service (the api/v2 methods the app POSTs its Packets to),
 * which cannot be had. It runs on this machine at http://127.0.0.1:18080 and answers every method
 * network/ApiClient sends, in the app's own Packet format, from state kept in memory: session
 * tokens, posts with their pictures (served back at /media/<id>.jpg), comments, votes, ratings,
 * karma, flags, saved places and push tokens. The place search and static map web services are
 * answered by MapServices beside it. Pushes are not delivered.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

public class BackendServer {
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    /** Sent as "version" with each token; above the app's stored version it makes the app load stickers. */
    static final int DATA_VERSION = 1;

    private static BackendServer instance;

    private HttpServer http;
    private ExecutorService executor;

    private final Map<String, String> uidByToken = new HashMap<>();
    private final Map<String, Integer> userNumbers = new HashMap<>();
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    private final Map<String, Integer> karma = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final Map<String, List<SavedPlace>> savedPlaces = new HashMap<>();
    private final Map<String, Packet> lastRequests = new HashMap<>();
    private final Map<String, Integer> requestCounts = new HashMap<>();
    /**
     * One counter numbers posts, comments and saved places alike, so no two of them share an id;
     * reset sets it back to 1.
     */
    private int nextId = 1;
    /** Test switch: when set, it may change each reply (method, reply) before it is sent; reset clears it. */
    public volatile BiConsumer<String, Packet> replyHook;

    /** A picture post (parentId 0) or a comment on one. */
    public static class Post {
        public final int id;
        public final int parentId;
        public final String uid;
        /**
         * DeleteMessage must send this back; toPacket puts it only in replies to the post's own
         * author.
         */
        public final String secret = UUID.randomUUID().toString().replace("-", "");
        public final int timestamp = (int) (System.currentTimeMillis() / 1000);
        public String text, title, latitude, longitude;
        /** The face score the poster's app sent (float text), or null. */
        public String faceScore;
        /** 0 none, 1 men, 2 women, 3 both. */
        public int gender;
        public byte[] jpeg;
        /** Up votes minus down votes. */
        public int score;
        public int comments;
        public boolean deleted;
        /** Voter uid → true for up. A SetHotVote rating of 5 or more counts as up, as the app types it. */
        public final Map<String, Boolean> voters = new LinkedHashMap<>();
        /** Voter uid → the 1-10 rating of SetHotVote. */
        public final Map<String, Integer> ratings = new LinkedHashMap<>();
        public final Set<String> flaggedBy = new HashSet<>();

        Post(int id, int parentId, String uid) {
            this.id = id;
            this.parentId = parentId;
            this.uid = uid;
        }

        /** Mean of the ratings as text, or null before the first rating. */
        public String hotScore() {
            if (ratings.isEmpty()) {
                return null;
            }
            float sum = 0;
            for (int r : ratings.values()) {
                sum += r;
            }
            // Ratings 7 and 8 give "7.5"; Locale.US keeps a dot as the decimal mark.
            return String.format(Locale.US, "%.1f", sum / ratings.size());
        }
    }

    static class SavedPlace {
        int id, type, nameType;
        String name, latitude, longitude;
    }

    /** Starts the server once; later calls return the running one. */
    public static synchronized BackendServer start() {
        if (instance == null) {
            BackendServer server = new BackendServer();
            try {
                server.open();
            } catch (Exception e) {
                throw new IllegalStateException("cannot start the backend stand-in on port " + PORT, e);
            }
            instance = server;
        }
        return instance;
    }

    public static synchronized BackendServer getInstance() {
        return instance;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend stand-in on " + BASE + "/api/v2/ (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    private void open() throws Exception {
        http = bind();
        executor = Executors.newFixedThreadPool(10, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/api/v2/", this::handleApi);
        http.createContext("/media/", this::handleMedia);
        http.createContext("/share/", this::handleShare);
        http.createContext("/control/stop", ex -> {
            reply(ex, 200, "text/plain", "stopping".getBytes(StandardCharsets.UTF_8));
            stop();
        });
        MapServices.register(http);
        // The dispatcher thread takes its daemon flag from the thread that starts it, so a test
        // JVM is not kept alive by the server.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    /**
     * A port still held by an earlier server (a copy of this class loaded by another class loader,
     * as each Robolectric sandbox has its own, or another process) is asked to stop first; its
     * state is lost.
     */
    private static HttpServer bind() throws Exception {
        // At most 31 tries, 100 ms apart, about three seconds, before the BindException is thrown;
        // the stop request goes out only after the first failure.
        for (int i = 0; ; i++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (BindException e) {
                if (i == 30) {
                    throw e;
                }
                if (i == 0) {
                    try {
                        HttpURLConnection c = (HttpURLConnection) new URL(BASE + "/control/stop").openConnection();
                        c.getResponseCode();
                        c.disconnect();
                    } catch (IOException ignored) {
                    }
                }
                Thread.sleep(100);
            }
        }
    }

    public void stop() {
        synchronized (BackendServer.class) {
            http.stop(0);
            executor.shutdownNow();
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** Forgets all tokens, posts, votes, karma, places, push tokens and recorded requests. */
    public synchronized void reset() {
        uidByToken.clear();
        userNumbers.clear();
        posts.clear();
        karma.clear();
        pushTokens.clear();
        savedPlaces.clear();
        lastRequests.clear();
        requestCounts.clear();
        nextId = 1;
        replyHook = null;
    }

    // ---- seeding and inspection for tests ----

    /** Adds a picture post from uid as PostPictureMessage would; returns its id. */
    public synchronized int addPost(String uid, byte[] jpeg, int gender, String title) {
        Post p = new Post(nextId++, 0, uid);
        p.jpeg = jpeg;
        p.gender = gender;
        p.title = title;
        p.text = "-";
        p.latitude = "0";
        p.longitude = "0";
        posts.put(p.id, p);
        return p.id;
    }

    /** Adds a comment from uid on a post as PostMessage would; returns its id. */
    public synchronized int addComment(String uid, int postId, String text) {
        Post c = newComment(uid, posts.get(postId), text, "0", "0");
        return c.id;
    }

    /** The post or comment with this id (deleted ones too), or null. */
    public synchronized Post getPost(int id) {
        return posts.get(id);
    }

    public synchronized int getKarma(String uid) {
        return karma.getOrDefault(uid, 0);
    }

    public synchronized String getPushToken(String uid) {
        return pushTokens.get(uid);
    }

    /** The uid a token was given to, or null. */
    public synchronized String uidOf(String token) {
        return uidByToken.get(token);
    }

    /** The last request Packet of a method (after it was answered), or null. */
    public synchronized Packet lastRequest(String method) {
        return lastRequests.get(method);
    }

    public synchronized int requestCount(String method) {
        return requestCounts.getOrDefault(method, 0);
    }

    /** Waits until at least count requests of the method were answered; returns the last, or null on timeout. */
    public synchronized Packet awaitRequest(String method, int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (requestCount(method) < count) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            // wait releases the lock, so handleApi can record requests meanwhile; its notifyAll
            // wakes this loop to check the count again.
            wait(left);
        }
        return lastRequests.get(method);
    }

    // ---- HTTP ----

    static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        // HttpServer reads -1 as no body, while 0 would mean a chunked body of unknown length.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private void handleApi(HttpExchange ex) throws IOException {
        String method = ex.getRequestURI().getPath().substring("/api/v2/".length());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        byte[] body;
        // Packet keeps one shared CRC32, so all Packet work here runs under the lock.
        synchronized (this) {
            Packet reply;
            Packet request = null;
            try {
                request = Packet.fromBytes(buf.toByteArray());
                reply = answer(method, request);
                // The hook sees the reply after answer built it and before it is serialised, still
                // under the lock.
                if (replyHook != null) {
                    replyHook.accept(method, reply);
                }
            } catch (Exception e) {
                e.printStackTrace();
                reply = error(2);
            }
            // When Packet.fromBytes throws, the error-2 reply still goes out but nothing is
            // recorded or counted.
            if (request != null) {
                lastRequests.put(method, request);
                requestCounts.put(method, requestCount(method) + 1);
                notifyAll();
            }
            body = reply.toBytes();
        }
        reply(ex, 200, "application/octet-stream", body);
    }

    private void handleMedia(HttpExchange ex) throws IOException {
        byte[] jpeg = null;
        try {
            String name = ex.getRequestURI().getPath().substring("/media/".length());
            // "7.jpg" gives id 7; a name with no dot or no number throws and ends in the 404.
            int id = Integer.parseInt(name.substring(0, name.indexOf('.')));
            synchronized (this) {
                Post p = posts.get(id);
                if (p != null && !p.deleted) {
                    jpeg = p.jpeg;
                }
            }
        } catch (RuntimeException ignored) {
        }
        if (jpeg == null) {
            reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            reply(ex, 200, "image/jpeg", jpeg);
        }
    }

    /** The page a CreateShare link opens: the post's title and picture. */
    private void handleShare(HttpExchange ex) throws IOException {
        String page = null;
        try {
            int id = Integer.parseInt(ex.getRequestURI().getPath().substring("/share/".length()));
            synchronized (this) {
                Post p = live(id);
                if (p != null) {
                    // Ampersands are escaped before angle brackets so the "&" of "&lt;" is not
                    // escaped again.
                    String title = p.title == null ? "" : p.title.replace("&", "&amp;").replace("<", "&lt;");
                    page = "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title
                            + "</h1><img src=\"/media/" + id + ".jpg\"></body></html>";
                }
            }
        } catch (RuntimeException ignored) {
        }
        if (page == null) {
            reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            reply(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- the API ----

    private Packet answer(String method, Packet req) {
        if (method.equals("GetSessionToken")) {
            String uid = req.getString("uid");
            if (uid == null) {
                return error(2);
            }
            String token = UUID.randomUUID().toString();
            uidByToken.put(token, uid);
            Packet r = ok();
            r.putString("token", token);
            r.putInt("version", DATA_VERSION);
            return r;
        }
        // Every other method needs a token given out above; a missing or unknown one gets error 1.
        String uid = req.has("token") ? uidByToken.get(req.getString("token")) : null;
        if (uid == null) {
            return error(1);
        }
        switch (method) {
            case "GetHotMessages": return getHotMessages(uid, req);
            case "GetMessages": return getMessages(uid, req);
            case "GetComments": return getComments(uid, req.getInt("id"));
            case "PostPictureMessage": return postPicture(uid, req);
            case "PostMessage": return postComment(uid, req);
            case "SetVote": return vote(uid, req.getInt("id"), req.getInt("vote") == 1, 0);
            case "SetHotVote": {
                int rating = req.getInt("vote");
                // A rating of 5 or more counts as an up vote, so 5 is up and 4 is down.
                return vote(uid, req.getInt("id"), rating >= 5, rating);
            }
            case "FlagMessage": {
                Post p = live(req.getInt("id"));
                if (p == null) {
                    return error(2);
                }
                p.flaggedBy.add(uid);
                return ok();
            }
            case "DeleteMessage": return delete(req.getInt("id"), req.getString("secret"));
            case "CreateShare": {
                int id = req.getInt("id");
                if (live(id) == null) {
                    return error(2);
                }
                Packet r = ok();
                r.putString("url", BASE + "/share/" + id);
                return r;
            }
            case "GetKarma": {
                Packet r = ok();
                r.putInt("karma", getKarma(uid));
                return r;
            }
            case "SaveLocation": return saveLocation(uid, req);
            case "DeleteLocation": {
                List<SavedPlace> list = savedPlaces.get(uid);
                int id = req.getInt("id");
                // Error 2 when this user has no saved places or none with this id.
                return list != null && list.removeIf(s -> s.id == id) ? ok() : error(2);
            }
            case "GetStickers": return ok();
            case "SetPushTokenEx":
                pushTokens.put(uid, req.getString("pushToken"));
                return ok();
            case "GetFunnyPhrase": {
                Packet r = ok();
                r.putString("title", funnyPhrase(req.getVector("faces")));
                return r;
            }
            default: return error(2);
        }
    }

    /** Posts this user has not flagged, own and voted ones included, newest first; gender 1 men, 2 women. */
    private Packet getHotMessages(String uid, Packet req) {
        int gender = optInt(req, "gender", 0);
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) {
            if (p.parentId == 0 && !p.deleted
                    && !p.flaggedBy.contains(uid) && (gender == 0 || p.gender == 0 || (p.gender & gender) != 0)) {
                // Posts iterate oldest first, in insertion order, so adding each at the front
                // leaves the list newest first.
                list.add(0, p);
            }
        }
        return messages(uid, list, 16);
    }

    /** Mode 1: my posts; mode 2: posts I commented on; newest first. */
    private Packet getMessages(String uid, Packet req) {
        int mode = req.getInt("mode");
        Set<Integer> commented = new HashSet<>();
        for (Post c : posts.values()) {
            if (c.parentId != 0 && !c.deleted && c.uid.equals(uid)) {
                commented.add(c.parentId);
            }
        }
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) {
            if (p.parentId == 0 && !p.deleted
                    && (mode == 1 && p.uid.equals(uid) || mode == 2 && commented.contains(p.id))) {
                list.add(0, p);
            }
        }
        return messages(uid, list, 16);
    }

    private Packet messages(String uid, List<Post> list, int emptyCode) {
        if (list.isEmpty()) {
            return error(emptyCode);
        }
        Packet r = ok();
        r.put("messages", Packet.wrapAll(toPackets(uid, list)));
        r.putInt("karma", getKarma(uid));
        return r;
    }

    /** Comments newest first, and the post as "parent" (also with errorCode 15 when it has none). */
    private Packet getComments(String uid, int id) {
        Post post = live(id);
        List<Post> list = new ArrayList<>();
        for (Post c : posts.values()) {
            if (c.parentId == id && !c.deleted) {
                list.add(0, c);
            }
        }
        // With no comments the reply is error 15 yet still carries the parent post.
        Packet r = list.isEmpty() ? error(15) : ok();
        if (!list.isEmpty()) {
            r.put("messages", Packet.wrapAll(toPackets(uid, list)));
        }
        if (post != null) {
            r.put("parent", Packet.wrapAll(new Packet[]{toPacket(uid, post)}));
        }
        return r;
    }

    private Packet postPicture(String uid, Packet req) {
        byte[] jpeg = req.has("imageData") ? req.getValue("imageData").data : null;
        if (jpeg == null) {
            return error(2);
        }
        for (Post p : posts.values()) {
            // The same user posting the same bytes again gets error 14 unless the earlier post was
            // deleted.
            if (!p.deleted && p.uid.equals(uid) && Arrays.equals(p.jpeg, jpeg)) {
                return error(14);
            }
        }
        Post p = new Post(nextId++, 0, uid);
        p.jpeg = jpeg;
        p.text = req.getString("text");
        p.title = req.getString("title");
        p.latitude = req.getString("latitude");
        p.longitude = req.getString("longitude");
        p.faceScore = req.getString("score");
        p.gender = optInt(req, "gender", 0);
        posts.put(p.id, p);
        Packet r = ok();
        r.put("messages", Packet.wrapAll(new Packet[]{toPacket(uid, p)}));
        r.putString("url", BASE + "/share/" + p.id);
        return r;
    }

    private Packet postComment(String uid, Packet req) {
        Post post = live(req.getInt("id"));
        if (post == null || post.parentId != 0) {
            return error(17);
        }
        String text = req.getString("text");
        for (Post c : posts.values()) {
            if (c.parentId == post.id && !c.deleted && c.uid.equals(uid) && c.text != null && c.text.equals(text)) {
                return error(14);
            }
        }
        Post c = newComment(uid, post, text, req.getString("latitude"), req.getString("longitude"));
        Packet r = ok();
        r.put("messages", Packet.wrapAll(new Packet[]{toPacket(uid, c)}));
        return r;
    }

    private Post newComment(String uid, Post post, String text, String latitude, String longitude) {
        Post c = new Post(nextId++, post.id, uid);
        c.text = text;
        c.latitude = latitude;
        c.longitude = longitude;
        posts.put(c.id, c);
        post.comments++;
        return c;
    }

    /** One vote per user and post, by either method: a repeat gets 4 (earlier one up) or 3 (down). */
    private Packet vote(String uid, int id, boolean up, int rating) {
        Post p = live(id);
        if (p == null) {
            return error(2);
        }
        Boolean earlier = p.voters.get(uid);
        if (earlier != null) {
            return error(earlier ? 4 : 3);
        }
        p.voters.put(uid, up);
        if (rating > 0) {
            p.ratings.put(uid, rating);
        }
        p.score += up ? 1 : -1;
        // A vote on one's own post moves its score but earns its author no karma.
        if (!p.uid.equals(uid)) {
            karma.put(p.uid, getKarma(p.uid) + 1);
        }
        Packet r = ok();
        if (p.hotScore() != null) {
            r.putString("hotScore", p.hotScore());
        }
        return r;
    }

    private Packet delete(int id, String secret) {
        Post p = live(id);
        if (p == null || !p.secret.equals(secret)) {
            return error(2);
        }
        p.deleted = true;
        // For a picture post parentId is 0, which no post has since ids start at 1, so no count
        // changes.
        Post parent = posts.get(p.parentId);
        if (parent != null) {
            parent.comments--;
        }
        return ok();
    }

    private Packet saveLocation(String uid, Packet req) {
        List<SavedPlace> list = savedPlaces.computeIfAbsent(uid, k -> new ArrayList<>());
        String name = req.getString("name");
        for (SavedPlace s : list) {
            if (s.name.equals(name)) {
                return error(22);
            }
        }
        SavedPlace s = new SavedPlace();
        s.id = nextId++;
        s.name = name;
        s.latitude = req.getString("latitude");
        s.longitude = req.getString("longitude");
        s.type = optInt(req, "type", 0);
        s.nameType = optInt(req, "nameType", 0);
        list.add(s);
        Packet r = ok();
        r.putInt("id", s.id);
        return r;
    }

    /** A caption from the faces: an adjective for the mean score, who is in it, and the score. */
    static String funnyPhrase(Vector faces) {
        int men = 0, women = 0, scored = 0;
        float sum = 0;
        for (Object o : faces) {
            Packet face = (Packet) o;
            String gender = face.getString("gender");
            if ("1".equals(gender)) {
                men++;
            } else if ("2".equals(gender)) {
                women++;
            }
            try {
                float s = Float.parseFloat(face.getString("score"));
                if (!Float.isNaN(s)) {
                    sum += s;
                    scored++;
                }
            } catch (RuntimeException ignored) {
            }
        }
        int n = faces.size();
        if (n == 0) {
            return "Nobody here";
        }
        // Two faces of gender 1 and 2 scoring 8.0 and 9.0 give mean 8.5, so "Hot couple, 8.5/10";
        // faces without a parseable score count in n but not in the mean.
        float mean = scored == 0 ? 0 : sum / scored;
        String adjective = mean >= 9.5f ? "Stunning" : mean >= 9f ? "Gorgeous" : mean >= 8.5f ? "Hot"
                : mean >= 8f ? "Cute" : mean >= 7f ? "Charming" : "Lovely";
        String who;
        if (n == 1) {
            who = men == 1 ? "guy" : women == 1 ? "lady" : "face";
        } else if (n == 2 && men == 1 && women == 1) {
            who = "couple";
        } else if (men == n) {
            who = "guys (" + n + ")";
        } else if (women == n) {
            who = "ladies (" + n + ")";
        } else {
            who = "crowd of " + n;
        }
        return adjective + " " + who + ", " + String.format(Locale.US, "%.1f", mean) + "/10";
    }

    // ---- helpers ----

    private Post live(int id) {
        Post p = posts.get(id);
        return p == null || p.deleted ? null : p;
    }

    private int userNumber(String uid) {
        Integer n = userNumbers.get(uid);
        if (n == null) {
            // Numbers go by first appearance in a reply, so "owner" shows user1, user2 and not the
            // uid.
            n = userNumbers.size() + 1;
            userNumbers.put(uid, n);
        }
        return n;
    }

    private Packet[] toPackets(String viewer, List<Post> list) {
        Packet[] out = new Packet[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = toPacket(viewer, list.get(i));
        }
        return out;
    }

    /** The Message record the app parses (model/Message.parse); the secret only for its owner. */
    private Packet toPacket(String viewer, Post p) {
        Packet m = new Packet();
        m.putInt("id", p.id);
        m.putString("text", p.text == null ? "" : p.text);
        m.putInt("score", p.score);
        m.putInt("comments", p.comments);
        m.putInt("timestamp", p.timestamp);
        m.putInt("type", p.parentId == 0 ? 1 : 0);
        m.putString("latitude", p.latitude == null ? "0" : p.latitude);
        m.putString("longitude", p.longitude == null ? "0" : p.longitude);
        m.putString("owner", "user" + userNumber(p.uid));
        if (p.title != null) {
            m.putString("title", p.title);
        }
        if (p.jpeg != null) {
            String url = BASE + "/media/" + p.id + ".jpg";
            m.putString("thumbnail", url);
            m.putString("firstFrame", url);
            m.putString("resourceUrl", url);
        }
        if (p.uid.equals(viewer)) {
            m.putString("secret", p.secret);
        }
        if (p.hotScore() != null) {
            m.putString("hotScore", p.hotScore());
        }
        return m;
    }

    private static int optInt(Packet p, String key, int def) {
        return p.has(key) ? p.getInt(key) : def;
    }

    private static Packet ok() {
        Packet r = new Packet();
        r.putBytes("result", new byte[]{1});
        return r;
    }

    private static Packet error(int code) {
        Packet r = new Packet();
        r.putBytes("result", new byte[]{0});
        r.putInt("errorCode", code);
        return r;
    }
}
