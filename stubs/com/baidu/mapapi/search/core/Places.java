// Part of the stand-in for the Baidu search SDK (com.baidu.mapapi.search.*, not served by any
// registry); the real SDK asks Baidu's servers. The search stand-ins answer from this place list,
// read once from stubs/com/baidu/places.txt (relative to the working directory, the project
// folder), and answer on the main thread, as the SDK calls its listeners back later.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {

    public static final Path FILE = Paths.get("stubs", "com", "baidu", "places.txt");

    /** One place of the list. */
    public static final class Place {
        public final String name;
        public final String type;
        public final String district;
        public final String city;
        public final LatLng location;

        Place(String name, String type, String district, String city, LatLng location) {
            this.name = name;
            this.type = type;
            this.district = district;
            this.city = city;
            this.location = location;
        }

        public String address() {
            return city + district + name;
        }

        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.name = name;
            info.address = address();
            info.city = city;
            info.location = location;
            return info;
        }

        /** Whether the keyword is part of the name or the kind of place. */
        public boolean matches(String keyword) {
            return keyword != null && !keyword.trim().isEmpty()
                    && (name.contains(keyword.trim()) || type.contains(keyword.trim()));
        }
    }

    private static List<Place> places;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try {
                for (String line : Files.readAllLines(FILE, StandardCharsets.UTF_8)) {
                    if (line.trim().isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\t");
                    list.add(new Place(f[0], f[1], f[2], f[3],
                            new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[5]))));
                }
            } catch (IOException e) {
                throw new UncheckedIOException("place list " + FILE.toAbsolutePath(), e);
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** The places nearest first. */
    public static List<Place> byDistance(final LatLng from) {
        List<Place> list = new ArrayList<>(all());
        Collections.sort(list, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(DistanceUtil.getDistance(from, a.location), DistanceUtil.getDistance(from, b.location));
            }
        });
        return list;
    }

    public static void post(Runnable answer) {
        MAIN.post(answer);
    }
}
