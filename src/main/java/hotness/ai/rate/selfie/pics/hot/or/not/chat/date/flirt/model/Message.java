/*
 * Holds one message record and converts it to and from a keyed Packet. parse reads the required
 * keys (id, text, score, comments, timestamp, type, latitude, longitude, owner) and copies each
 * optional key only when it is present; it returns null on any failure. toPayloadBytes writes the
 * same keys, so parse can read its output back. Packets carry timestamps as whole seconds, but
 * this class keeps them in milliseconds. getFilteredText lazily caches a profanity-filtered copy
 * of text.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;

/** Represents a message entity.
 *  Messages can be voted upon and can reference media files.
 */
public class Message {

	public int id;
	private int vote;
	public String text;
	private String filteredText;
	public int score;
	public int comments;
	public long timestamp;// Unix timestamp in ms
	public int type;
	public String firstFrame;
	public String thumbnail;
	public String resourceUrl;
	public String latitude;
	public String longitude;
	public String owner;
	public String title;
	public String secret;
	public float hotScore;
	/**
	 * -1 means no fake user id; toPayloadBytes leaves the key out unless the value is 0 or
	 * greater.
	 */
	public int fakeUserId = -1;

	public Message() {
		// A message built without arguments starts with vote -1.
		vote = -1;
	}

	public Message(int id, String title, String text, int score, int comments, long timestamp,
			int messageType, String thumbnail, String firstFrame, String resourceUrl, String latitude, 
			String longitude, String sessionToken, int vote, float hotScore, int fakeUserId) {
		// Delegates with a null secret, so toPayloadBytes will leave the secret key out.
		this(id, title, text, score, comments, timestamp, messageType, thumbnail, firstFrame, resourceUrl, latitude, 
				longitude, sessionToken, null, vote, hotScore, fakeUserId);
	}
	
	public Message(int id, String title, String text, int score, int comments, long timestamp,
			int messageType, String thumbnail, String firstFrame, String resourceUrl, String latitude, 
			String longitude, String sessionToken, String secret, int vote, float hotScore, int fakeUserId) {
		this.id = id;
		this.title = title;
		this.text = text;
		this.score = score;
		this.comments = comments;
		this.timestamp = timestamp;
		this.type = messageType;
		this.thumbnail = thumbnail;
		this.firstFrame = firstFrame;
		this.resourceUrl = resourceUrl;

		this.latitude = latitude;
		this.longitude = longitude;

		// The sessionToken argument becomes owner, the same field that parse fills from the owner
		// key.
		this.owner = sessionToken;
		this.secret = secret;
		this.vote = vote;
		this.hotScore = hotScore;
		this.fakeUserId = fakeUserId;
	}

	public void setVote(int vote) {
		this.vote = vote;
	}

	public int getVote() {
		return vote;
	}

	public static Message parse(Packet packet) {
		Message result = null;
		try {
			result = new Message();
			result.id = packet.getInt("id");
			result.text = packet.getString("text");
			result.score = packet.getInt("score");
			result.comments = packet.getInt("comments");
			result.timestamp = packet.getInt("timestamp");
			result.type = packet.getInt("type");
			result.latitude = packet.getString("latitude");
			result.longitude = packet.getString("longitude");
			result.owner = packet.getString("owner");
			// The long field is multiplied, so there is no int overflow: 1,500,000,000 s becomes
			// 1,500,000,000,000 ms.
			result.timestamp *= 1000L;// seconds to milliseconds

			if (packet.has("thumbnail")) {
				result.thumbnail = packet.getString("thumbnail");
			}
			
			if (packet.has("firstFrame")) {
				result.firstFrame = packet.getString("firstFrame");
			}

			if (packet.has("title")) {
				result.title = packet.getString("title");
			}

			if (packet.has("resourceUrl")) {
				result.resourceUrl = packet.getString("resourceUrl");
			}

			if (packet.has("secret")) {
				result.secret = packet.getString("secret");
			}
			
			// hotScore travels as a string, so "0.75" parses to 0.75f; text that is not a number
			// throws, and the whole parse then returns null.
			if (packet.has("hotScore")) {
				String scoreString = packet.getString("hotScore");
				result.hotScore = Float.parseFloat(scoreString);
			}
				
			if (packet.has("fakeUserId")) {
				result.fakeUserId = packet.getInt("fakeUserId");				
			}
		} catch (Exception e) {
			// A missing required key or a bad number discards the partly filled message, so
			// callers must handle null.
			result = null;
		}

		return result;
	}

	public byte[] toPayloadBytes() {
		byte[] result = null;
		Packet packet = new Packet();
		packet.putInt("id", this.id);
		packet.putString("text", this.text);
		packet.putInt("score", this.score);
		packet.putInt("comments", this.comments);
		// Dividing drops the millisecond remainder: 1,500,000,000,123 ms is sent as 1,500,000,000.
		packet.putInt("timestamp", (int)(this.timestamp / 1000L));
		packet.putInt("type", this.type);
		packet.putString("latitude", this.latitude);
		packet.putString("longitude", this.longitude);
		packet.putString("owner", this.owner);
		// Unlike the optional fields, hotScore is always written, in string form: 0.75f becomes
		// "0.75".
		packet.putString("hotScore", "" + this.hotScore);

		if (this.thumbnail != null) {
			packet.putString("thumbnail", this.thumbnail);
		}

		if (this.firstFrame != null) {
			packet.putString("firstFrame", this.firstFrame);
		}	
		
		if (this.title != null) {
			packet.putString("title", this.title);
		}

		if (this.resourceUrl != null) {
			packet.putString("resourceUrl", this.resourceUrl);
		}

		if (this.secret != null) {
			packet.putString("secret", this.secret);
		}
		
		if (this.fakeUserId > -1) {
			packet.putInt("fakeUserId", this.fakeUserId);
		}

		// If serialization throws, the exception is dropped and null is returned.
		try {
			result = packet.toBytes();
		} catch (Exception e) {
		}

		return result;
	}
	
	/**
	 * The filter runs on the first call and its result is cached in filteredText. A null text
	 * returns null. An empty filtered result is computed again on each call, because only a
	 * non-empty cached value is reused.
	 */
	public String getFilteredText() {
		String result = text;
		
		if ((this.filteredText != null) && !this.filteredText.isEmpty()) {			
			result = this.filteredText;
		} else {			
			if (this.text != null) {
				this.filteredText = AppUtils.filterProfanity(this.text);
				result = this.filteredText;
			}
		}
		return result;
	}
	
}
