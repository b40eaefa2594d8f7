/*
 * Neighborhood under a category, parsed from a Packet, with its coordinates kept as the strings
 * the packet held. MessageParser attaches each one to the Category whose id equals categoryId. As
 * a Placeable it exposes a name and coordinates, but it is never flagged and never valid, so the
 * favorite-delete path skips it.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;

/**
 * Domain representation of a neighborhood.
 */
public class Neighborhood implements Placeable {

    /**
     * Name of the location.
     */
    String name;

    /**
     * Unique id of the neighborhood.
     */
    int id;

    /**
     * Id of the parent category for this neighborhood.
     */
    int categoryId;

    /**
     * Display position of the neighborhood.
     */
    int position;

    /**
     * Latitude of the neighborhood.
     */
    String latitude;

    /**
     * Longitude of the neighborhood.
     */
    String longitude;

    /**
     * The argument order differs from the field order: categoryId comes second and id last,
     * matching how parse passes them.
     */
    public Neighborhood(String name,int categoryId,int position,String latitude,String longitude,int id) {
        this.name = name;
        this.categoryId = categoryId;
        this.position = position;
        this.latitude = latitude;
        this.longitude = longitude;
        this.id = id;
    }

    @Override
    public String getLatitude() {
        return latitude;
    }

    @Override
    public String getLongitude() {
        return longitude;
    }

    /**
     * Factory method.
     *
     * @param p Packet representation of a neighborhood
     */
    public static Neighborhood parse(Packet p) {
        // An exception while reading any field makes the whole parse return null instead of a
        // partly filled neighborhood; parseCategories skips such nulls.
        Neighborhood n = null;
        try {
            String name = p.getString("name");
            int categoryId = p.getInt("categoryId");
            int position = p.getInt("position");
            String latitude = p.getString("latitude");
            String longitude = p.getString("longitude");
            int id = p.getInt("id");
            n = new Neighborhood(name,categoryId,position,latitude,longitude,id);
        } catch (Exception ex) {
        }
        return n;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean isFlagged() {

        // Neighborhoods can not be flagged
        return false;
    }

    @Override
    public boolean isValid() {
        // Always false, so FavoriteConfirmListener returns early for a Neighborhood even though it
        // has coordinates.
        return false;
    }
}
