/*
 * Lazily created singleton front end for event and screen tracking. Each track method sends a
 * fixed category and action with an optional label and the value 1 to sendEvent. sendEvent and
 * setScreenName forward to the TrackerBackend only while the static enabled flag is true. The
 * constructor calls initTracker, which builds a GoogleTrackerBackend, so the backend exists before
 * any event is sent.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.analytics;

public class Analytics {

    /**
     * Static, so it is shared by every instance. It starts true and initTracker sets it true
     * again; this class never sets it false.
     */
    private static boolean enabled = true;
    private static Analytics instance;

    private TrackerBackend tracker;

    /**
     * initTracker builds a backend only while this is 0. This class never changes it, so each call
     * to initTracker replaces the tracker with a new one.
     */
    private byte initState = 0;

    private boolean ready = false;
    private Analytics()
    {
        initTracker();
    }

    /**
     * Builds the instance on first call and returns the same one afterwards.
     */
    public static Analytics getInstance()
    {
        if (instance == null)
            instance = new Analytics();
        return instance;
    }

    public void initTracker()
    {
        if (initState == 0) {
            tracker = new GoogleTrackerBackend();
        }
        if (tracker != null)
            enabled = true;
    }

    /**
     * Holds the instance lock while forwarding. Unlike sendEvent, it does not check enabled.
     */
    public synchronized void dispatch()
    {
        tracker.dispatch();
    }
    public void trackColorChanged(byte color)
    {
        // The byte is sent as signed decimal text, so 3 becomes "3" and -1 becomes "-1".
        sendEvent("Settings", "Changed Color", "" + color, 1);
    }

    public void trackGenderChanged(String gender)
    {
        sendEvent("Settings", "Changed Gender", gender, 1);
    }

    public void trackMyPostsViewed()
    {
        // An empty label is sent when the event carries no detail.
        sendEvent("Settings", "Viewed My Posts", "", 1);
    }

    public void trackMyRepliesViewed()
    {
        sendEvent("Settings", "Viewed My Replies", "", 1);
    }


    public void trackProfanityFilterEnabled()
    {
        sendEvent("Settings", "Enabled Profanity Filter", "", 1);
    }

    public void trackProfanityFilterDisabled()
    {
        sendEvent("Settings", "Disabled Profanity Filter", "", 1);
    }

    public void trackPrivacyViewed()
    {
        sendEvent("Settings", "Viewed Privacy/Terms", "", 1);
    }

    public void trackPostCommented()
    {
        sendEvent("View Post", "Commented", "", 1);
    }

    public void trackPostShared()
    {
        sendEvent("View Post", "Shared", "", 1);
    }

    public void trackPostDeleted()
    {
        sendEvent("View Post", "Deleted", "", 1);
    }

    public void trackPostFlagged()
    {
        sendEvent("View Post", "Flagged", "", 1);
    }

    public void trackPostUpvoted()
    {
        sendEvent("View Post", "Upvote", "", 1);
    }

    public void trackPostDownvoted()
    {
        sendEvent("View Post", "Downvote", "", 1);
    }

    public void trackLocationUnavailable()
    {
        sendEvent("General", "Location Not Available", "", 1);
    }

    public void trackLocationAvailable()
    {
        sendEvent("General", "Location Available", "", 1);
    }

    public void trackPushReceived()
    {
        sendEvent("General", "Received Push", "", 1);
    }

    /**
     * The score string is passed through as the label unchanged.
     */
    public void trackPostSuccess(String score)
    {
        sendEvent("Create Post", "Post Successful", score, 1);
    }

    /**
     * The error code is sent as its decimal text, so 22 becomes label "22".
     */
    public void trackPostFailed(int errorCode)
    {
        sendEvent("Create Post", "Post Failed", "" + errorCode, 1);
    }

    public void trackNoFacesFound()
    {
        sendEvent("Create Post", "No Faces Found", "", 1);
    }


    public void trackPictureTaken()
    {
        sendEvent("Create Post", "Picture Taken", "", 1);
    }

    public void trackPictureImported()
    {
        sendEvent("Create Post", "Picture Imported", "", 1);
    }

    public void trackPictureRejected(String label)
    {
        sendEvent("Create Post", "Picture Rejected", label, 1);
    }

    public void trackTravelViewed()
    {
        sendEvent("Travel", "Viewed Travel page", "", 1);
    }

    public void trackLocationSearched(String keyword)
    {
        sendEvent("Search Location", "Searched", keyword, 1);
    }

    public void trackLocationSelected(String location)
    {
        sendEvent("Search Location", "Selected", location, 1);
    }
    /**
     * Only forwards to setScreenName, so the enabled check applies here too.
     */
    public void trackScreen(String name)
    {
        setScreenName(name);
    }

    /**
     * Every track method in this class passes 1 as the value.
     */
    public void sendEvent(String category, String action, String label, long value)
    {
        if (enabled)
            tracker.sendEvent(category, action, label, value);
    }

    public void setScreenName(String name)
    {
        if (enabled)
            tracker.setScreenName(name);
    }

}
