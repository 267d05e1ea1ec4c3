package com.caltelin.driverapp.bookings.utils;

import com.caltelin.driverapp.bookings.models.AddExpenseReqParams;
import com.caltelin.driverapp.bookings.models.maps.DirectionUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Parses a routing server's /route reply (GraphHopper style: "paths" with "points", "distance",
 * "time" and "instructions") into the route points the ride screens draw.
 */
public class DirectionsJSONParser {

    public DirectionsJSONParser() {
    }

    /**
     * Reads the first path of the reply. Every element of the returned list is ONE route point, a
     * HashMap with the string values "lat" and "lng" (decimal degrees) and "instructions",
     * "distance" (metres) and "duration" (milliseconds) of the instruction segment the point lies
     * on; the list runs along the route from start to destination. The ride screens read each
     * element as such a point map, so the flat point list is returned under the declared type.
     * A reply without a path gives an empty list.
     *
     * Before returning, the path's total time and distance are delivered as a DirectionUtils
     * through AddExpenseReqParams.CustomDirection, so the registered screen has its ETA when the
     * points are drawn.
     *
     * @throws JSONException when the path is malformed
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<HashMap<String, String>> points = new ArrayList<>();

        JSONArray paths = jObject.optJSONArray("paths");
        if (paths == null || paths.length() == 0) {
            return (List) points;
        }
        JSONObject path = paths.getJSONObject(0);

        List<LatLng> latLngs = decodePoints(path.get("points"));

        // Instruction text, distance and time for every point, taken from the instruction whose
        // interval [from, to] covers it. A point shared by two instructions keeps the later one,
        // the instruction that starts there.
        String[] instructions = new String[latLngs.size()];
        String[] distances = new String[latLngs.size()];
        String[] durations = new String[latLngs.size()];
        JSONArray instructionsArray = path.optJSONArray("instructions");
        if (instructionsArray != null) {
            for (int i = 0; i < instructionsArray.length(); i++) {
                JSONObject instruction = instructionsArray.getJSONObject(i);
                JSONArray interval = instruction.optJSONArray("interval");
                if (interval == null || interval.length() < 2) {
                    continue;
                }
                int from = Math.max(0, interval.getInt(0));
                int to = Math.min(latLngs.size() - 1, interval.getInt(1));
                String text = instruction.has("text") ? instruction.getString("text") : null;
                String distance = instruction.has("distance") ? String.valueOf(instruction.getDouble("distance")) : null;
                String duration = instruction.has("time") ? String.valueOf(instruction.getLong("time")) : null;
                for (int p = from; p <= to; p++) {
                    instructions[p] = text;
                    distances[p] = distance;
                    durations[p] = duration;
                }
            }
        }

        for (int i = 0; i < latLngs.size(); i++) {
            HashMap<String, String> point = new HashMap<>();
            point.put("lat", String.valueOf(latLngs.get(i).latitude));
            point.put("lng", String.valueOf(latLngs.get(i).longitude));
            point.put("instructions", instructions[i]);
            point.put("distance", distances[i]);
            point.put("duration", durations[i]);
            points.add(point);
        }

        // Total time in whole milliseconds ("129290"), read by the screens with Long.valueOf.
        DirectionUtils directionUtils = new DirectionUtils();
        if (path.has("time")) {
            directionUtils.setDuration(String.valueOf(path.getLong("time")));
        }
        if (path.has("distance")) {
            directionUtils.setDistance(String.valueOf(path.getDouble("distance")));
        }
        AddExpenseReqParams.CustomDirection.getInstance().setDirectionUtils(directionUtils);

        return (List) points;
    }

    /**
     * "points" is an encoded polyline (Google's 1e5 format) when points_encoded is true, the
     * default, or a GeoJSON LineString {"coordinates": [[lng, lat], ...]} otherwise.
     */
    private List<LatLng> decodePoints(Object points) throws JSONException {
        if (points instanceof String) {
            return PolyUtil.decode((String) points);
        }
        List<LatLng> latLngs = new ArrayList<>();
        JSONArray coordinates = ((JSONObject) points).getJSONArray("coordinates");
        for (int i = 0; i < coordinates.length(); i++) {
            JSONArray coordinate = coordinates.getJSONArray(i);
            latLngs.add(new LatLng(coordinate.getDouble(1), coordinate.getDouble(0)));
        }
        return latLngs;
    }
}
