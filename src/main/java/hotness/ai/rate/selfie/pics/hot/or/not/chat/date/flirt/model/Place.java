/*
 * Holds a named location, builds it from a Packet and exposes it through the Placeable view. The
 * flag lives in type: type 1 means flagged, and setFlagged writes 1 or 0.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;

public class Place implements Placeable {
    String name;
    String latitude;
    String longitude;
    int type;
    long timestamp;
    int id;

    public Place(int id, String name, String latitude, String longitude, int type, long timestamp) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    private boolean hasTypeOne() {
        return (type == 1);
    }

    @Override
    public boolean isValid() {
        // Every Place reports itself valid, whatever its fields hold.
        return true;
    }

    @Override
    public String getLatitude() {
        return latitude;
    }

    @Override
    public String getLongitude() {
        return longitude;
    }

    public static Place parse(Packet packet) {
        Place result = null;

        try {
            String name = packet.getString("name");
            String latitude = packet.getString("latitude");
            String longitude = packet.getString("longitude");

            int id = packet.getInt("id");
            int type = packet.getInt("type");
            // The packet carries seconds. The value is widened to long before the multiply, so
            // 1,500,000,000 becomes 1,500,000,000,000 ms.
            long timestamp = packet.getInt("timestamp");
            timestamp *= 1000L;

            result = new Place(id, name, latitude, longitude, type, timestamp);
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isFlagged() {
        return hasTypeOne();
    }

    public void setFlagged(boolean flagged) {
        // Clearing the flag sets type to 0, which replaces any other type value that was there.
        if (flagged) {
            type = 1;
        } else {
            type = 0;
        }
    }
}
