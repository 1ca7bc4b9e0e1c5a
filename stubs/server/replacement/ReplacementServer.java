// Replacement for the app's backend and for Google's geocoding web service, which can't be had
// here: one small HTTP server on this machine, which strings.xml's api_endpoint and google_geocode
// point at. The backend registers devices and records reports (it sends no pushes to other
// phones); the geocoder answers Google's JSON with the nearest entry of places.csv.
package replacement;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ReplacementServer {
    public static final int PORT = 18089;
    /** A place farther than this from the asked position is not near it. */
    public static final double NEAR_METRES = 1000;

    private static final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static final Gson gson = new Gson();
    private static HttpServer server;
    private static List<String[]> places;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        places = new ArrayList<String[]>();
        for (String line : Files.readAllLines(Paths.get("stubs/server/places.csv"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty()) {
                places.add(line.split(";", 3));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/api/register", ReplacementServer::register);
        server.createContext("/api/pushnotification", ReplacementServer::pushNotification);
        server.createContext("/maps/api/geocode/json", ReplacementServer::geocode);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The reports recorded so far, each as the parameters it came with. */
    public static List<Map<String, String>> getReports() {
        return reports;
    }

    private static void register(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String deviceId = params.get("deviceId");
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("deviceId", deviceId);
        answer(exchange, Collections.singletonMap("data", data));
    }

    private static void pushNotification(HttpExchange exchange) throws IOException {
        reports.add(params(exchange.getRequestURI().getRawQuery()));
        answer(exchange, Collections.emptyMap());
    }

    private static void geocode(HttpExchange exchange) throws IOException {
        // Any other query parameter, an API key included, is ignored here, whereas Google's
        // service checks the key and honours options such as language and result_type.
        String[] latLng = params(exchange.getRequestURI().getRawQuery()).get("latlng").split(",");
        double lat = Double.parseDouble(latLng[0]);
        double lng = Double.parseDouble(latLng[1]);
        String[] nearest = null;
        double nearestMetres = NEAR_METRES;
        for (String[] place : places) {
            double metres = metres(lat, lng, Double.parseDouble(place[0]), Double.parseDouble(place[1]));
            // Google looks addresses up in its own data; here the nearest places.csv line within
            // NEAR_METRES is the only candidate, and with <= a later line at an equal distance
            // replaces an earlier one.
            if (metres <= nearestMetres) {
                nearest = place;
                nearestMetres = metres;
            }
        }
        Map<String, Object> reply = new HashMap<String, Object>();
        List<Map<String, String>> results = new ArrayList<Map<String, String>>();
        // The reply holds at most one result with only formatted_address, unlike Google's, whose
        // results can be several and also carry address components, geometry and a place id.
        if (nearest != null) {
            results.add(Collections.singletonMap("formatted_address", nearest[2]));
        }
        reply.put("status", nearest != null ? "OK" : "ZERO_RESULTS");
        reply.put("results", results);
        answer(exchange, reply);
    }

    /** Great-circle distance on a sphere of the earth's mean radius. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<String, String>();
        if (encoded != null) {
            for (String pair : encoded.split("&")) {
                String[] keyValue = pair.split("=", 2);
                params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, Object reply) throws IOException {
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
