package com.amap.api.services.geocoder;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for AMap's geocoding web service that the GeocodeSearch stand-in asks. It runs on this
 * machine (point the app at it with the system property amap.geocode.url = url()), holds a table of
 * places and answers GET ?address=name&city=code with {"geocodes":[{name, lat, lng, adcode}]}: every
 * place whose name contains the asked text, or none.
 */
public class GeocodeStandInServer {

    private final HttpServer server;
    private final Map<String, double[]> places = new LinkedHashMap<>();
    private final Map<String, String> adcodes = new LinkedHashMap<>();

    public GeocodeStandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/geocode", exchange -> {
            String address = "";
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (pair.startsWith("address=")) {
                        address = URLDecoder.decode(pair.substring(8), "UTF-8").trim();
                    }
                }
            }
            byte[] bytes = answer(address).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
    }

    public synchronized void addPlace(String name, double lat, double lng, String adcode) {
        places.put(name, new double[]{lat, lng});
        adcodes.put(name, adcode);
    }

    /** The address to set as amap.geocode.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/geocode";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String answer(String address) {
        JSONArray geocodes = new JSONArray();
        try {
            for (Map.Entry<String, double[]> place : places.entrySet()) {
                if (!address.isEmpty() && place.getKey().contains(address)) {
                    geocodes.put(new JSONObject()
                            .put("name", place.getKey())
                            .put("lat", place.getValue()[0])
                            .put("lng", place.getValue()[1])
                            .put("adcode", adcodes.get(place.getKey())));
                }
            }
            return new JSONObject().put("geocodes", geocodes).toString();
        } catch (Exception e) {
            return "{\"geocodes\":[]}";
        }
    }
}
