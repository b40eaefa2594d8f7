/*
 * Category of neighborhoods, parsed from a Packet. MessageParser creates the categories first and
 * then attaches the parsed neighborhoods by id. As a Placeable it has a name but no coordinates,
 * and it is never flagged and never valid.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;

import java.util.Vector;

/**
 * Domain representation of a neighborhood category.
 */
public class Category implements Placeable {

    /**
     * Name of the category.
     */
    String name;

    /**
     * Unique id of the category.
     */
    int id;

    /**
     * Display position of the category.
     */
    int position;

    /**
     * Vector of neighborhoods that are children of the category.
     */
    Vector neighborhoods;

    /**
     * The neighborhood list starts empty, so a parsed category holds none until addNeighborhood is
     * called.
     */
    public Category(String name, int id, int position) {
        this.name = name;
        this.id = id;
        this.position = position;
        neighborhoods = new Vector();
    }

    /**
     * Adds a neighborhood as a child of the category.
     */
    public void addNeighborhood(Neighborhood n) {
        neighborhoods.add(n);
    }

    /**
     * Factory method.
     *
     * @param p Packet representation of a category
     */
    public static Category parse(Packet p) {
        // Any exception while reading name, id or position is swallowed and null is returned;
        // parseCategories skips such nulls.
        Category c = null;
        try {
            String name = p.getString("name");
            int id = p.getInt("id");
            int position = p.getInt("position");
            c = new Category(name, id, position);
        } catch (Exception ex) {
        }
        return c;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean isFlagged() {

        // Categories can not be flagged
        return false;
    }

    /**
     * Always false, so FavoriteConfirmListener never deletes a Category.
     */
    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public String getLatitude() {
        return null;
    }

    @Override
    public String getLongitude() {
        return null;
    }
}
