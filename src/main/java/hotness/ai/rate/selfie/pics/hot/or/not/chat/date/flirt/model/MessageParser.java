/*
 * Static helpers that turn server Packets into model objects. Each one reads a named vector from
 * the Packet and parses its entries. parseMessages and parseCategories drop entries whose parse
 * returned null, while the sticker, location and logon-button parsers add every result as it
 * comes. errorMessage maps a numeric error code to fixed text.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network.Packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Utility for parsing domain objects from Packet data.
 */
public class MessageParser {

    /**
     * Convenience method for converting a Packet to an ArrayList of Messages.
     */
    public static ArrayList parseMessages(Packet p) {
        // Example: a messages vector of three Packets where one fails to parse gives a list of two
        // Messages, in their original order.
        Vector v = p.getVector("messages");
        ArrayList ret = new ArrayList(v.size());
        for (int i = 0; i < v.size(); i++) {
            Message m = Message.parse((Packet) v.get(i));
            if (m != null)
                ret.add(m);
        }
        return ret;
    }

    /**
     * Convenience method for converting a Packet to an Message.
     */
    public static Message parseParent(Packet pkt) {
        Vector v = pkt.getVector("parent");
        Message m = null;
        // Only the first entry of the parent vector is used; an empty vector gives null.
        if (v.size() > 0)
            m = Message.parse((Packet) v.get(0));
        return m;
    }

    /**
     * Convenience method to parse a Packet into a secret message
     */
    public static Message parseSecretMessage(Packet pkt) {
        Vector v = pkt.getVector("messages");
        // Needs a non-empty messages vector, since get(0) throws on an empty one. The packet-level
        // secret is then attached to the parsed message.
        Message m = Message.parse((Packet) v.get(0));
        if (m != null)
            m.secret = pkt.getString("secret");
        return m;
    }

    /**
     * Convenience method to parse a Packet into a ArrayList of Category
     * domains.
     */
    public static ArrayList parseCategories(Packet p) {
        Vector categories = p.getVector("categories");
        Vector neighborhoods = p.getVector("locations");
        // Categories are indexed by id so each neighborhood can find its parent; a later category
        // with the same id replaces an earlier one.
        Hashtable h = new Hashtable(categories.size());
        for (int i = 0; i < categories.size(); i++) {
            Category c = Category.parse((Packet) categories.get(i));
            if (c != null)
                h.put(c.id, c);
        }
        for (int i = 0; i < neighborhoods.size(); i++) {
            Neighborhood n = Neighborhood.parse((Packet) neighborhoods.get(i));
            // A neighborhood whose categoryId matches no parsed category is dropped.
            if (n != null && h.containsKey(n.categoryId)) {
                ((Category) h.get(n.categoryId)).addNeighborhood(n);
            }

        }
        // The result follows Hashtable iteration order, not the categories' position values.
        return new ArrayList(h.values());
    }

    /**
     * Convenience method to parse a Packet into a ArrayList of UserProfile
     * domains.
     */
    public static ArrayList parseStickers(Packet p) {
        Vector v = p.getVector("stickers");
        ArrayList stickers = new ArrayList(v.size());
        for (int i = 0; i < v.size(); i++) {
            UserProfile profile = UserProfile.parse((Packet) v.get(i));
            stickers.add(profile);
        }
        return stickers;
    }

    /**
     * Convenience method to parse a Packet into a ArrayList of Locations.
     */
    public static ArrayList parseLocations(Packet p) {
        Vector v = p.getVector("locations");
        ArrayList locations = new ArrayList(v.size());
        for (int i = 0; i < v.size(); i++) {
            Place location = Place.parse((Packet) v.get(i));
            locations.add(location);
        }
        return locations;
    }

    /**
     * Convenience method to parse a Packet into a sorted ArrayList of logon buttons.
     */
    public static ArrayList parseLogonButtons(Packet p) {
        Vector v = p.getVector("logonButtons");
        ArrayList buttons = new ArrayList(v.size());
        for (int i = 0; i < v.size(); i++) {
            TextItem button = TextItem.parse((Packet) v.get(i));
            buttons.add(button);
        }
        // Sorting uses TextItem's natural ordering; elements that are not Comparable make
        // Collections.sort throw ClassCastException.
        Collections.sort(buttons);
        return buttons;
    }

    /**
     * Convenience method to parse a Packet into an error message.
     */
    public static String errorMessage(Packet p) {
        try {
            // A packet without errorCode gives an empty string; an unlisted code, or an exception
            // while reading the code, falls through to the empty string at the end.
            if (p.has("errorCode")) {
                switch (p.getInt("errorCode")) {
                    case 5:
                        return "Slow Down!  You are posting too quickly.";
                    case 6:
                        return "Slow Down!  You are voting too quickly.";
                    case 14:
                        return "You have already posted this message";
                    case 17:
                        return "Commenting has been disabled on this post";
                    case 1:
                        return "Your token has expired";
                }
            } else {
                return "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

}
