package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.events;

/**
 * Bit masks for event ids and listener subscriptions. Each combined mask is the union of the
 * single bits just above it.
 */
public class EventFlags
{
	public static long FLAG_LOCATION_FOUND = 0x1;
	public static long FLAG_2 = 0x2;
	public static long FLAG_LOCATION_UNAVAILABLE = 0x4;
	public static long FLAG_LOCATION_EVENTS = FLAG_LOCATION_FOUND | FLAG_2 | FLAG_LOCATION_UNAVAILABLE;

	public static long FLAG_SESSION_TOKEN_RECEIVED = 0x8;
	public static long FLAG_SESSION_TOKEN_FAILED = 0x10;
	public static long FLAG_SESSION_TOKEN_EVENTS = FLAG_SESSION_TOKEN_RECEIVED | FLAG_SESSION_TOKEN_FAILED;

	public static long FLAG_MESSAGES_RECEIVED = 0x20;
	public static long FLAG_COMMENTS_RECEIVED = 0x40;
	public static long FLAG_POST_ACCEPTED = 0x80;
	public static long FLAG_POST_REJECTED = 0x100;
	public static long FLAG_POST_EVENTS = FLAG_POST_ACCEPTED | FLAG_POST_REJECTED;

	public static long FLAG_512 = 0x200;
	public static long FLAG_1024 = 0x400;
	public static long FLAG_1536 = FLAG_512 | FLAG_1024;

	/**
	 * This is the same bit as FLAG_1024, so FLAG_1536 (0x600) and FLAG_FUNNY_PHRASE_RECEIVED
	 * (0xC00) both contain 0x400.
	 */
	public static long FLAG_VOTE_SUCCEEDED = 0x400;
	public static long FLAG_VOTE_FAILED = 0x800;
	// Posted as an event id of its own, which reaches only registrations that hold both vote bits.
	public static long FLAG_FUNNY_PHRASE_RECEIVED= FLAG_VOTE_SUCCEEDED | FLAG_VOTE_FAILED;

	public static long FLAG_MESSAGE_FLAGGED = 0x1000;
	public static long FLAG_MESSAGE_FLAG_FAILED = 0x2000;
	public static long FLAG_MESSAGE_FLAG_EVENTS = FLAG_MESSAGE_FLAGGED | FLAG_MESSAGE_FLAG_FAILED;

	public static long FLAG_DELETE_SUCCEEDED = 0x4000;
	public static long FLAG_DELETE_FAILED = 0x8000;
	public static long FLAG_DELETE_EVENTS = FLAG_DELETE_SUCCEEDED | FLAG_DELETE_FAILED;

	public static long FLAG_CATEGORIES_LOADED = 0x10000;
	public static long FLAG_CATEGORIES_FAILED = 0x20000;
	public static long FLAG_CATEGORIES_EVENTS = FLAG_CATEGORIES_LOADED | FLAG_CATEGORIES_FAILED;

	public static long FLAG_SHARE_CREATED = 0x40000;
	public static long FLAG_SHARE_FAILED = 0x80000;
	public static long FLAG_SHARE_EVENTS = FLAG_SHARE_CREATED | FLAG_SHARE_FAILED;

	public static long FLAG_KARMA_CHANGED = 0x100000;
	public static long FLAG_CACHED_MESSAGES_LOADED = 0x200000;
	public static long FLAG_SPLASH_DELAY_ELAPSED = 0x400000;

	public static long FLAG_16777216 = 0x1000000;
	public static long FLAG_33554432 = 0x2000000;
	public static long FLAG_50331648 = FLAG_16777216 | FLAG_33554432;

	public static long FLAG_67108864 = 0x4000000;
	public static long FLAG_134217728 = 0x8000000;
	public static long FLAG_201326592 = FLAG_67108864 | FLAG_134217728;

	public static long FLAG_LOCATION_SAVED = 0x8000000;
	public static long FLAG_268435456 = 0x10000000;
	public static long FLAG_402653184 = FLAG_LOCATION_SAVED | FLAG_268435456;

	public static long FLAG_LOGON_DIALOG = 0x20000000;
	public static long FLAG_1073741824 = 0x40000000;

	public static long MESSAGES_LOADED = FLAG_MESSAGES_RECEIVED;
	public static long COMMENTS_LOADED = FLAG_COMMENTS_RECEIVED;
	public static long POST_SUCCESS = FLAG_POST_ACCEPTED;
	public static long POST_FAILED = FLAG_POST_REJECTED;
	public static long UPLOAD_SUCCEEDED = FLAG_POST_ACCEPTED;
	public static long UPLOAD_FAILED = FLAG_POST_REJECTED;
	public static long VOTE_SUCCESS = FLAG_VOTE_SUCCEEDED;
	public static long VOTE_FAILED = FLAG_VOTE_FAILED;
	public static long FLAG_SUCCESS = FLAG_MESSAGE_FLAGGED;
	public static long FLAG_FAILED = FLAG_MESSAGE_FLAG_FAILED;
	public static long TITLE_RECEIVED = FLAG_FUNNY_PHRASE_RECEIVED;
	public static long LOGON_RESPONSE = FLAG_LOGON_DIALOG;
	public static long STATUS_SUCCESS = FLAG_512;
	public static long STATUS_FAILED = FLAG_1073741824;
	public static long SECONDARY_EVENT = 0;

	public EventFlags()
	{
	}

	/**
	 * With flags FLAG_LOCATION_EVENTS (0x7) and eventId FLAG_2 (0x2), 0x7 & 0x2 = 0x2, so the
	 * result is true. With flags FLAG_SESSION_TOKEN_RECEIVED and eventId FLAG_SESSION_TOKEN_EVENTS
	 * (0x18), the AND gives 0x8, so the result is false. A zero on either side always gives false.
	 */
	public static boolean hasFlags(long flags, long eventId)
	{
		boolean result = false;
		// both values must have the same sign and every bit of eventId must be set in flags
		if (flags < 0L && eventId < 0L || flags > 0L && eventId > 0L)
		{
			result = (flags & eventId) == eventId;
		}
		return result;
	}
}
