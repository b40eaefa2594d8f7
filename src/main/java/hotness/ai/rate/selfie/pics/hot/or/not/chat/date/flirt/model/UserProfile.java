/*
 * Builds a user profile from a Packet in which all seven keys are required; if any read fails,
 * parse returns null instead of a partly filled object.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;

public class UserProfile {
	
	public int id;
	public String username;
	public String voice;
	public String description;
	public String thumbnail;
	public String firstFrame;
	public int position;

	public static UserProfile parse(Packet packet) {
		UserProfile result = new UserProfile();
		
		try {
			result.id = packet.getInt("id");
			result.username = packet.getString("username");
			result.voice = packet.getString("voice");
			result.description = packet.getString("description");
			result.thumbnail = packet.getString("thumbnail");
			result.firstFrame = packet.getString("firstFrame");
			result.position = packet.getInt("position");
		} catch (Exception e) {
			// Replaces the object created before the try, so no partial profile is returned.
			result = null;
		}
		
		return result;
	}
	
}
