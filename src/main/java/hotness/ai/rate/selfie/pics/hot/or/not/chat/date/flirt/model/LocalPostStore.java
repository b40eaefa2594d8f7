/*
 * Lazy singleton that tracks posts by id in memory and mirrors changes to the database through
 * DatabaseQueue operations; it also holds the parsed category and location lists. Creating it
 * queues a load of the saved posts. When the load reports back through onMessagesLoaded, the
 * results are merged without replacing posts that are already tracked, and an event is posted. The
 * vote methods differ only in side effects: recordVote changes memory only, setVote also saves and
 * sends the vote, and setVoteAndHotVote saves and sends a separate hot vote.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventBus;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events.EventFlags;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.ApiClient;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.store.DatabaseQueue;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.store.DeleteMessageOp;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.store.LoadMessagesOp;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.store.SaveMessageOp;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Simple in-memory cache of posts, categories/neighborhoods and locations.
 */
public class LocalPostStore {

    /**
     * Singleton instance
     */
    private static LocalPostStore instance;

    /**
     * Locally tracked posts, keyed by id
     */
    private volatile Hashtable messages;

    /**
     * Categories and neighborhoods
     */
    ArrayList categories;

    /**
     * Primary locations
     */
    ArrayList primaryLocations;

    /**
     * Secondary locations
     */
    ArrayList secondaryLocations;

    /**
     * Singleton accessor
     */
    public static LocalPostStore getInstance() {
        // The first call builds the store, which also queues the saved-post load; every later call
        // returns that same object.
        if (instance == null) {
            instance = new LocalPostStore();
        }
        return instance;
    }

    /**
     * Constructor.  Prevent object creation.
     */
    private LocalPostStore() {
        messages = new Hashtable();
        // Until onMessagesLoaded merges the results, the map is empty, so every lookup treats each
        // post as untracked.
        loadMessages();
    }

    /**
     * Queues loading of the message data from the DB
     */
    private void loadMessages() {
        DatabaseQueue.getInstance().enqueue(new LoadMessagesOp());
    }

    /**
     * Saves a message to the database.
     *
     * @param m Message to save
     */
    public void saveMessage(Message m) {
        DatabaseQueue.getInstance().enqueue(new SaveMessageOp(m));
    }

    /**
     * Saves a message to the database and keeps it in ram if it isn't tracked yet
     *
     * @param m Message to save
     */
    public void storeMessage(Message m) {
        DatabaseQueue.getInstance().enqueue(new SaveMessageOp(m));
        // A post that is already tracked keeps its in-memory object, so local vote or secret
        // changes on it survive, even though m is still queued for saving.
        if (!messages.containsKey(m.id))
            messages.put(m.id, m);
    }

    /**
     * Deletes a message from the database.
     */
    public void deleteMessage(int id) {
        DatabaseQueue.getInstance().enqueue(new DeleteMessageOp(id));
    }


    /**
     * Look up a post and see if it has a secret reply
     *
     * @param id Message id of parent post to look up
     * @return True if the parent post has a secret
     */
    public boolean isOwnPost(int id) {
        boolean secret = false;
        // Returns true only for a tracked post whose secret is non-null and non-empty; an
        // untracked id gives false.
        if (messages.containsKey(id)) {
            String s = ((Message) messages.get(id)).secret;
            if (s != null && s.length() > 0)
                secret = true;
        }
        return secret;
    }

    /**
     * Look up a post and return it's secret reply (or null if it doesn't
     * have one)
     *
     * @param id Message id of parent post to look up
     * @return Secret of the post if it is tracked, or null otherwise
     */
    public String getSecret(int id) {
        return (messages.containsKey(id)) ? ((Message) messages.get(id)).secret : null;
    }

    /**
     * Looks up a post by id, updates it's vote field locally, saves it and
     * sends the hot vote to the backend.
     *
     * @param id       Unique index value of the post to look up
     * @param vote     Vote value for that post (0=down,1=up)
     * @param hotVote  Value sent with the hot vote
     */
    public void setVoteAndHotVote(int id, int vote, int hotVote) {
        // An untracked id gets a fresh Message holding just the id and vote, so the vote is
        // remembered and saved without the post's content.
        if (messages.containsKey(id)) {
            ((Message) messages.get(id)).setVote(vote);
        } else {
            // We aren't tracking this message locally, create a new
            // message object and save that voting data
            Message m = new Message();
            m.id = id;
            m.setVote(vote);
            messages.put(id, m);
        }
        // Reading back from the map saves the same object whether it was found or just created.
        saveMessage((Message) messages.get(id));
        // The backend receives hotVote, while the local record keeps vote.
        ApiClient.getInstance().setHotVote(id, hotVote);
    }


    /**
     * Looks up a post by id, updates it's vote field locally, saves it and
     * sends the vote to the backend.
     *
     * @param id   Unique index value of the post to look up
     * @param vote Vote value for that post (0=down,1=up)
     */
    public void setVote(int id, int vote) {
        if (messages.containsKey(id)) {
            ((Message) messages.get(id)).setVote(vote);
        } else {
            // We aren't tracking this message locally, create a new
            // message object and save that voting data
            Message m = new Message();
            m.id = id;
            m.setVote(vote);
            messages.put(id, m);
        }
        saveMessage((Message) messages.get(id));
        // Unlike setVoteAndHotVote, the value sent is the same vote that was stored locally.
        ApiClient.getInstance().setVote(id, vote);
    }


    /**
     * Sets a local object to reflect that a post has been voted on, but neither
     * saves it nor sends any commands to the backend.
     */
    public void recordVote(int id, int vote) {
        // Example: recordVote(42, 1) on an untracked id adds a Message with id 42 and vote 1 to
        // the map and nothing else.
        if (messages.containsKey(id)) {
            ((Message) messages.get(id)).setVote(vote);
        } else {
            // We aren't tracking this message locally, create a new
            // message object and save that voting data
            Message m = new Message();
            m.id = id;
            m.setVote(vote);
            messages.put(id, m);
        }
    }

    /**
     * Gets the vote value for a post, or -1 if the post isn't tracked.
     */
    public int getVote(int id) {
        // A tracked post reports its own vote, which can itself be -1, so -1 means no vote is
        // known rather than strictly that the post is untracked.
        return (messages.containsKey(id)) ? ((Message) messages.get(id)).getVote() : -1;
    }

    /**
     * Sets the cached categories
     *
     * @param p Packet containing categories and locations
     */
    public void setCategories(Packet p) {
        // Replaces the whole list. The parser has already dropped neighborhoods with no matching
        // category.
        this.categories = MessageParser.parseCategories(p);
    }


    /**
     * Saves each given post to the database and keeps it in ram
     */
    public void save(ArrayList posts) {
        for (int i = 0; i < posts.size(); i++) {
            // Every post goes through storeMessage, so each one is queued for saving even when it
            // is already tracked.
            storeMessage((Message) posts.get(i));
        }
    }


    /**
     * Stores the given posts in the local store for later lookups
     */
    public void onMessagesLoaded(Message[] results) {
        for (int i = 0; i < results.length; i++) {
            Message m = results[i];

            // Example: if setVote(7, 1) ran before the load finished, the loaded copy of post 7
            // does not replace it; only its secret is copied over, and its vote stays 1.
            if (!messages.containsKey(m.id)) {
                messages.put(m.id, m);
            } else {
                // Don't overwrite the current post
                Message curPost = ((Message) messages.get(m.id));

                // Always save the secret post
                curPost.secret = m.secret;

                // Only take the incoming vote if no vote is recorded yet
                if (curPost.getVote() == -1) {
                    curPost.setVote(m.getVote());
                }
            }
        }

        // Posted once all results are merged, with an empty Packet, so listeners can read the
        // store as soon as they receive this flag.
        EventBus.getInstance().post(new Packet(), EventFlags.FLAG_CACHED_MESSAGES_LOADED);
    }


    public void clearPrimaryLocations() {
        // A cleared list becomes null rather than empty; setLocationFlagged checks for that.
        primaryLocations = null;
    }


    public void clearSecondaryLocations() {
        secondaryLocations = null;
    }


    public void setLocationFlagged(int id, boolean flagged) {
        // Only the secondary locations are searched, and only the first Place with a matching id
        // is updated; with no match nothing changes.
        if (this.secondaryLocations != null) {
            for (int i = 0; i < secondaryLocations.size(); i++) {
                if (((Place) secondaryLocations.get(i)).getId() == id) {
                    ((Place) secondaryLocations.get(i)).setFlagged(flagged);
                    break;
                }
            }
        }
    }

    /**
     * Sets the current local state with the results of a location search.
     *
     * @param p                A Packet containing the results of a location search
     * @param includeFavorites If true the results are stored as the primary
     *                         locations, otherwise as the secondary locations
     */
    public void setLocations(Packet p, boolean includeFavorites) {
        // Each call replaces the chosen list with a fresh parse and leaves the other list
        // untouched.
        if (includeFavorites) {
            this.primaryLocations = MessageParser.parseLocations(p);
        } else {
            this.secondaryLocations = MessageParser.parseLocations(p);
        }
    }

}
