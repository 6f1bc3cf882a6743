// Stand-in for the AMap SDK (served versions carry other, obfuscated names and do not fit the callers):
// the small set of places the stand-in search service answers from. By default it holds a set of
// places laid out around whatever point a search asks about (so a search finds places near the
// point asked, at the distances below); a test or the start code can add places at fixed positions,
// or clear the set.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInPlaces {
    private static final double METRES_PER_DEGREE = 111320.0;

    /** A place: either at a fixed position or at an offset (metres north and east) from the point asked. */
    public static class Place {
        public final String name;
        public final String typeCode;
        public final String typeName;
        public final String address;
        public final String tel;
        public final String rating;
        public final String cost;
        final boolean fixed;
        final double a;
        final double b;
        String id;

        Place(String name, String typeCode, String typeName, String address, String tel, String rating, String cost,
                boolean fixed, double a, double b) {
            this.name = name;
            this.typeCode = typeCode;
            this.typeName = typeName;
            this.address = address;
            this.tel = tel;
            this.rating = rating;
            this.cost = cost;
            this.fixed = fixed;
            this.a = a;
            this.b = b;
        }

        public String getId() {
            return id;
        }

        LatLonPoint position(LatLonPoint centre) {
            if (fixed) {
                return new LatLonPoint(a, b);
            }
            double lat = centre.b() + a / METRES_PER_DEGREE;
            double lng = centre.a() + b / (METRES_PER_DEGREE * Math.cos(Math.toRadians(centre.b())));
            return new LatLonPoint(lat, lng);
        }
    }

    private static final List<Place> places = new CopyOnWriteArrayList<Place>();
    private static final Map<String, PoiItem> issued = new ConcurrentHashMap<String, PoiItem>();
    private static final Map<String, Place> byId = new ConcurrentHashMap<String, Place>();
    private static int nextId;

    static {
        useDefaults();
    }

    /** Puts back the default places (laid out around the point asked). */
    public static synchronized void useDefaults() {
        places.clear();
        String[] dining = {"Noodle House", "Dumpling Garden", "Rice Bowl", "Tea Room", "Hot Pot Corner", "Seafood Hall",
                "Barbecue Yard", "Bakery", "Vegetable Kitchen", "Soup Shop", "Duck Restaurant", "Dim Sum Place"};
        for (int i = 0; i < dining.length; i++) {
            double angle = i * 0.9;
            double r = 80 + i * 70;
            addOffset(dining[i], "050000", "Dining", r * Math.cos(angle), r * Math.sin(angle),
                    (i % 3 == 2) ? null : "0755-8800" + (1000 + i), String.valueOf(3 + i % 3), String.valueOf(25 + i * 5));
        }
        addOffset("Corner Market", "060000", "Shopping", 150, -120, "0755-88102001", null, null);
        addOffset("City Mall", "060100", "Shopping", -420, 300, "0755-88102002", null, null);
        addOffset("Book Store", "060500", "Shopping", 600, 500, null, null, null);
        addOffset("Sing Box KTV", "080302", "KTV", 300, 350, "0755-88103001", null, null);
        addOffset("Star Cinema", "080600", "Cinema", -250, -300, "0755-88104001", "4", null);
        addOffset("Moon Cinema", "080601", "Cinema", 700, -650, "0755-88104002", "5", null);
        addOffset("Hair Studio", "071100", "Beauty", 90, 200, "0755-88105001", null, null);
        addOffset("Game Hall", "090300", "Entertainment", -150, 480, null, null, null);
        addOffset("Sports Centre", "080100", "Sports", 520, -220, "0755-88106001", null, null);
        addOffset("Lake Park", "110000", "Scenic", -800, 400, "0755-88107001", "5", "20");
        addOffset("Old Tower", "110200", "Scenic", 880, 150, null, "4", "35");
        addOffset("Garden Hotel", "100000", "Hotel", 330, -480, "0755-88108001", "4", "320");
        addOffset("Station Inn", "100100", "Hotel", -560, -150, "0755-88108002", "3", "180");
        addOffset("City Hospital", "090000", "Hospital", -350, 650, "0755-88109001", null, null);
        addOffset("Primary School", "141200", "School", 450, 720, null, null, null);
        addOffset("Bath House", "071400", "Bath", -120, -620, "0755-88110001", null, null);
        addOffset("Metro Station", "150500", "Transport", 200, 0, null, null, null);
        addOffset("Bus Terminal", "150700", "Transport", -700, -500, null, null, null);
        addOffset("Savings Bank", "160100", "Bank", 60, -350, "0755-88111001", null, null);
        addOffset("Phone Shop", "070600", "Business hall", -270, 120, "0755-88112001", null, null);
        addOffset("Driving School", "141500", "Driving school", 760, -760, "0755-88113001", null, null);
        addOffset("Training Centre", "141400", "Training", -640, 580, "0755-88114001", null, null);
        addOffset("Pet Clinic", "090700", "Pets", 380, 90, "0755-88115001", null, null);
        // the category "car repair" is asked by its name
        addOffset("Car Repair Shop", "030000", "\u6c7d\u8f66\u7ef4\u4fee", -480, 260, "0755-88116001", null, null);
        addOffset("Moving Company", "071700", "Moving", 910, -300, "0755-88117001", null, null);
        addOffset("Science Museum", "140000", "Science", -900, -80, null, null, null);
        addOffset("District Office", "130000", "Government", 250, -900, "0755-88118001", null, null);
    }

    public static synchronized void clear() {
        places.clear();
    }

    private static void addOffset(String name, String typeCode, String typeName, double north, double east, String tel,
            String rating, String cost) {
        add(new Place(name, typeCode, typeName, "No. " + (places.size() + 1) + " Stand-in Road", tel, rating, cost,
                false, north, east));
    }

    /** Adds a place at a fixed position. */
    public static Place add(String name, String typeCode, String typeName, double latitude, double longitude,
            String address, String tel, String rating, String cost) {
        return add(new Place(name, typeCode, typeName, address, tel, rating, cost, true, latitude, longitude));
    }

    private static synchronized Place add(Place place) {
        place.id = "SI" + (nextId++);
        places.add(place);
        byId.put(place.id, place);
        return place;
    }

    /** The places of a type (a code, or a type name) and keyword within a radius of a point. */
    public static List<PoiItem> search(LatLonPoint centre, int radius, String keyword, String type, boolean byDistance) {
        List<PoiItem> found = new ArrayList<PoiItem>();
        if (centre == null) {
            return found;
        }
        for (Place place : places) {
            if (!typeMatches(place, type)) {
                continue;
            }
            if (keyword != null && keyword.length() > 0 && !place.name.contains(keyword)) {
                continue;
            }
            LatLonPoint point = place.position(centre);
            int distance = (int) Math.round(distance(centre, point));
            if (radius > 0 && distance > radius) {
                continue;
            }
            PoiItem item = new PoiItem(place.id, point, place.name, place.address);
            item.setTel(place.tel);
            item.setTypeCode(place.typeCode);
            item.setDistance(distance);
            issued.put(place.id, item);
            found.add(item);
        }
        if (byDistance) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return a.h() - b.h();
                }
            });
        }
        return found;
    }

    /** The place behind a search result. */
    public static Place place(String id) {
        return id == null ? null : byId.get(id);
    }

    /** The last search result with an id. */
    public static PoiItem item(String id) {
        return id == null ? null : issued.get(id);
    }

    static boolean typeMatches(Place place, String type) {
        if (type == null || type.length() == 0) {
            return true;
        }
        if (type.matches("\\d{6}")) {
            String prefix = type;
            while (prefix.length() > 2 && prefix.endsWith("00")) {
                prefix = prefix.substring(0, prefix.length() - 2);
            }
            return place.typeCode.startsWith(prefix);
        }
        return type.equals(place.typeName) || type.equals(place.typeCode);
    }

    /** Metres between two points (great circle). */
    public static double distance(LatLonPoint from, LatLonPoint to) {
        double lat1 = Math.toRadians(from.b());
        double lat2 = Math.toRadians(to.b());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.a() - from.a());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
