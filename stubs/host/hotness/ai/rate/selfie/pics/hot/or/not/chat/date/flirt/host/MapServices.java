/*
 * Stand-in for the Google Places text search and Google Static Maps web services the app calls
 * (PlaceSearchTask, ActivityViewMap), answered by BackendServer on 127.0.0.1:18080.
 * /maps/api/place/textsearch/json searches the small place list below (query text as a
 * case-insensitive part of name or address, nearest to "location" first) and replies in the
 * service's JSON shape; /maps/api/staticmap draws no map, only a placeholder PNG: one colour taken
 * from the centre with a dot in the middle. /maps/icons/place.png is the places' icon.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

class MapServices {
    static final String ICON_URL = BackendServer.BASE + "/maps/icons/place.png";

    /** name, formatted address, lat, lng */
    static final Object[][] PLACES = {
            {"Central Park", "New York, NY 10024, United States", 40.7829, -73.9654},
            {"Times Square", "Manhattan, NY 10036, United States", 40.7580, -73.9855},
            {"Bryant Park", "New York, NY 10018, United States", 40.7536, -73.9832},
            {"Golden Gate Park", "San Francisco, CA 94122, United States", 37.7694, -122.4862},
            {"Union Square", "333 Post St, San Francisco, CA 94108, United States", 37.7880, -122.4075},
            {"Millennium Park", "201 E Randolph St, Chicago, IL 60602, United States", 41.8826, -87.6226},
            {"Hyde Park", "London W2 2UH, United Kingdom", 51.5073, -0.1657},
            {"Trafalgar Square", "London WC2N 5DN, United Kingdom", 51.5080, -0.1281},
            {"Eiffel Tower", "Champ de Mars, 5 Av. Anatole France, 75007 Paris, France", 48.8584, 2.2945},
            {"Brandenburg Gate", "Pariser Platz, 10117 Berlin, Germany", 52.5163, 13.3777},
            {"Sydney Opera House", "Bennelong Point, Sydney NSW 2000, Australia", -33.8568, 151.2153},
            {"Shibuya Crossing", "Shibuya City, Tokyo 150-0042, Japan", 35.6595, 139.7005},
    };

    static void register(HttpServer http) {
        http.createContext("/maps/api/place/textsearch/json", MapServices::textSearch);
        http.createContext("/maps/api/staticmap", MapServices::staticMap);
        http.createContext("/maps/icons/", ex -> BackendServer.reply(ex, 200, "image/png", icon()));
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> params = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    /** lat,lng as two doubles, or null when it is not two numbers (the app sends "null,null" before a fix). */
    static double[] latLng(String text) {
        try {
            String[] parts = text.split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    static double distance(double[] a, double lat, double lng) {
        double dLat = Math.toRadians(lat - a[0]), dLng = Math.toRadians(lng - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * Math.asin(Math.sqrt(h));
    }

    /**
     * No key is checked here, whereas the real Places text search answers REQUEST_DENIED without a
     * valid key; an empty or missing query matches every place, since every name contains the
     * empty string.
     */
    static void textSearch(HttpExchange ex) throws IOException {
        Map<String, String> params = query(ex);
        String q = params.getOrDefault("query", "").trim().toLowerCase();
        final double[] from = latLng(params.getOrDefault("location", ""));
        List<Object[]> found = new ArrayList<>();
        for (Object[] place : PLACES) {
            if (((String) place[0]).toLowerCase().contains(q) || ((String) place[1]).toLowerCase().contains(q)) {
                found.add(place);
            }
        }
        // Matches are strictly ordered by distance from location, while the real service only
        // biases its ranking toward that point; no radius, paging token or place_id is applied or
        // returned.
        if (from != null) {
            found.sort((a, b) -> Double.compare(distance(from, (Double) a[2], (Double) a[3]),
                    distance(from, (Double) b[2], (Double) b[3])));
        }
        StringBuilder json = new StringBuilder("{\"results\":[");
        for (int i = 0; i < found.size(); i++) {
            Object[] p = found.get(i);
            json.append(i == 0 ? "" : ",")
                    .append("{\"name\":").append(quote((String) p[0]))
                    .append(",\"formatted_address\":").append(quote((String) p[1]))
                    .append(",\"geometry\":{\"location\":{\"lat\":").append(p[2]).append(",\"lng\":").append(p[3])
                    .append("}},\"icon\":").append(quote(ICON_URL)).append("}");
        }
        json.append("],\"status\":\"").append(found.isEmpty() ? "ZERO_RESULTS" : "OK").append("\"}");
        BackendServer.reply(ex, 200, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** size=WxH times scale, in a colour from the centre (lat → red, lng → green), a dot in the middle. */
    static void staticMap(HttpExchange ex) throws IOException {
        Map<String, String> params = query(ex);
        // Size falls back to 640x640 when missing or malformed and is never capped, whereas the
        // real Static Maps API rejects a request without size and limits each side to 640 before
        // scale.
        int w = 640, h = 640, scale = 1;
        try {
            String[] size = params.get("size").split("x");
            w = Integer.parseInt(size[0]);
            h = Integer.parseInt(size[1]);
            scale = Integer.parseInt(params.getOrDefault("scale", "1"));
        } catch (RuntimeException ignored) {
        }
        w *= scale;
        h *= scale;
        // Only center is read; zoom, markers and maptype are ignored, unlike the real service,
        // which draws them on the map.
        double[] c = latLng(params.getOrDefault("center", ""));
        Color colour = c == null ? Color.LIGHT_GRAY
                : new Color((int) ((c[0] + 90) / 180 * 255) & 255, (int) ((c[1] + 180) / 360 * 255) & 255, 200);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, w, h);
        int r = 8 * scale;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.RED);
        g.fillOval(w / 2 - r, h / 2 - r, 2 * r, 2 * r);
        g.dispose();
        BackendServer.reply(ex, 200, "image/png", png(image));
    }

    /** A red dot on a transparent 24x24 square. */
    static byte[] icon() throws IOException {
        BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xE53935));
        g.fillOval(4, 4, 16, 16);
        g.dispose();
        return png(image);
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
