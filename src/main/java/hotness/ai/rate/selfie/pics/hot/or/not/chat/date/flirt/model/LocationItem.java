/*
 * Named map point with a description and thumbnail that round-trips through a Packet, storing its
 * coordinates as decimal strings.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model;

import com.google.android.gms.maps.model.LatLng;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;

public class LocationItem {
	public String name;
	public String description;
	public String thumbnail;
	public LatLng latLng;	
		
	public Packet toPacket() {
		Packet p = new Packet();
		p.putString("name",name);
		p.putString("description",description);
		p.putString("thumbnail",thumbnail);
		// latLng must be set before this call, or reading its latitude throws
		// NullPointerException.
		p.putString("latitude",Double.toString(latLng.latitude));
		p.putString("longitude",Double.toString(latLng.longitude));
		return p;
	}
	public static LocationItem parse(Packet p) {
		LocationItem location = new LocationItem();
		location.name = p.getString("name");
		location.description = p.getString("description");
		location.thumbnail = p.getString("thumbnail");
		// A non-numeric coordinate string makes parseDouble throw NumberFormatException, which
		// parse does not catch.
		double latitude = Double.parseDouble(p.getString("latitude"));
		double longitude = Double.parseDouble(p.getString("longitude"));
		location.latLng = new LatLng(latitude,longitude);
		return location;
	}
	
	
}
