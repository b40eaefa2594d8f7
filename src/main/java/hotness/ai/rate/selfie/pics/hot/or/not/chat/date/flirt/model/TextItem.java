/*
 * A text entry with an optional url, a type and a position; it is parsed from a Packet and ordered
 * by position.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;

public class TextItem implements Comparable {

	public String text;
	public String url;
	public int type;
	public int position;
	
	public TextItem() {}
	
	public TextItem(String text, String url, int type, int position) {
		this.text = text;
		this.url = url;
		this.type = type;
		this.position = position;
	}
	
	public String getText() {
		return text;
	}	
	
	public String getUrl() {
		return url;
	}
	
	public int getType() {
		return type;
	}
	
	public int getPosition() {
		return position;
	}

	public static TextItem parse(Packet packet) {
		TextItem result = null;
		try {
			String text = packet.getString("text");
			int type = packet.getInt("type");
			int position = packet.getInt("position");
			String url = null;			
			// url is optional and stays null when absent. text, type and position are required,
			// and a missing one makes parse return null.
			if (packet.has("url")) {
				url = packet.getString("url");	
			}
			result = new TextItem(text, url, type, position);

		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	@Override
	public int compareTo(Object another) {
		// An argument that is not a TextItem throws ClassCastException at this cast.
		return compareByPosition((TextItem) another);
	}
	
	public int compareByPosition(TextItem another) {
		// This gives descending position order: this at 2 against another at 5 returns 3, so this
		// sorts after it.
		return another.getPosition() - this.position;
	}
}
