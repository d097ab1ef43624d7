/*
 * A small working replacement for the three web services that the app talks to and that cannot be
 * had here: the race-link service, the race service and the waypoints service. It serves all three
 * from one port of this machine, with only the JDK's HTTP server and Gson, and keeps what it is
 * sent in memory:
 *   GET  /  or  /1.0                  the base address: {"url": "<this server>/1.0"}, read as
 *                                     BaseUrlJsonResponse.
 *   POST /1.0/r                       stores the posted race JSON under a new short id (8 of
 *                                     a-z0-9), which it also writes into the race's shortcode, and
 *                                     answers a ShortIdJsonResponse {"shortId", "uuid"}.
 *   GET  /1.0/r/{shortId}             answers that stored race; an unknown id answers 404 with a
 *                                     plain-text message, which the app cannot read as a race.
 *   POST /1.0/e                       takes race-progress events ({"events": [...]}), stores them
 *                                     and answers a RaceProgressJsonResponse with the count added.
 *   GET  /1.0/w/{lat}/{lon}/{radius}  answers a WaypointJsonResponse with the waypoints of its data
 *                                     file (waypoints.csv beside this file) that lie within radius
 *                                     kilometres of the point.
 * A POST body may be gzip-compressed (Content-Encoding: gzip); its payloadHash header must be the
 * HMAC of the uncompressed body, or the request is refused with 403. Every response carries a
 * payloadHash header, HmacUtil's HMAC-SHA256 of the uncompressed body with the key, and is
 * gzip-compressed when the request accepts gzip.
 *
 * Start: mvn -q compile exec:exec@webservices -Dwebservices.port=8080 (or run main with the port
 * as its argument). Settings (system properties): hmacKey (default YOUR_HMAC_KEY, the app's key)
 * and waypoints (the data file). The app is pointed at it with the system property
 * zensaro.webapi=http://127.0.0.1:8080, which WebRequestFetcherImpl reads.
 */
package com.zensaro.stubs.webservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zensaro.client.android.webapi.BaseUrlJsonResponse;
import com.zensaro.model.InvalidWaypointException;
import com.zensaro.model.RaceLogEvent;
import com.zensaro.model.RaceProgress;
import com.zensaro.model.RaceProgressJsonResponse;
import com.zensaro.model.ShortIdJsonResponse;
import com.zensaro.model.Waypoint;
import com.zensaro.model.WaypointJsonResponse;
import com.zensaro.util.HmacUtil;
import com.zensaro.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class RaceWebServices {

    public static final String DEFAULT_WAYPOINTS = "stubs/com/zensaro/stubs/webservice/waypoints.csv";
    private static final String SHORT_ID_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final double EARTH_RADIUS_KM = 6371.0;

    private final HttpServer server;
    private final String hmacKey;
    private final List<Waypoint> waypoints;
    private final Map<String, String> races = new ConcurrentHashMap<String, String>();
    private final List<RaceLogEvent> events = Collections.synchronizedList(new ArrayList<RaceLogEvent>());
    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setVersion(1.0).create();
    private final SecureRandom random = new SecureRandom();

    /** Starts serving on the loopback address; port 0 takes a free port. */
    public RaceWebServices(int port, String hmacKey, Path waypointsFile) throws IOException {
        this.hmacKey = hmacKey;
        this.waypoints = readWaypoints(waypointsFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        RaceWebServices services = new RaceWebServices(port, System.getProperty("hmacKey", "YOUR_HMAC_KEY"),
                Paths.get(System.getProperty("waypoints", DEFAULT_WAYPOINTS)));
        System.out.println("Web services replacement at " + services.address()
                + "; point the app at it with -Dzensaro.webapi=" + services.address());
    }

    /** Scheme, host and port of this server, e.g. http://127.0.0.1:8080 */
    public String address() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Stores a race's JSON under a new short id, written into its shortcode; returns the id. */
    public String storeRace(String raceJson) {
        JsonObject race = JsonParser.parseString(raceJson).getAsJsonObject();
        String shortId;
        do {
            StringBuilder id = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                id.append(SHORT_ID_CHARS.charAt(random.nextInt(SHORT_ID_CHARS.length())));
            }
            shortId = id.toString();
        } while (races.putIfAbsent(shortId, "") != null);
        race.addProperty("shortcode", shortId);
        races.put(shortId, race.toString());
        return shortId;
    }

    /** The stored race JSON, or null. */
    public String race(String shortId) {
        return races.get(shortId);
    }

    /** The race-progress events received so far. */
    public List<RaceLogEvent> events() {
        synchronized (events) {
            return new ArrayList<RaceLogEvent>(events);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String[] part = path.split("/");
        try {
            if (method.equals("GET") && (path.equals("/") || path.equals("/1.0") || path.equals("/1.0/"))) {
                respond(exchange, 200, gson.toJson(new BaseUrlJsonResponse(address() + "/1.0")));
            } else if (method.equals("POST") && path.equals("/1.0/r")) {
                String body = signedBody(exchange);
                if (body == null) return;
                String shortId = storeRace(body);
                JsonElement uuid = JsonParser.parseString(body).getAsJsonObject().get("uuid");
                respond(exchange, 200, gson.toJson(new ShortIdJsonResponse(shortId,
                        uuid == null || uuid.isJsonNull() ? null : uuid.getAsString())));
            } else if (method.equals("GET") && part.length == 4 && part[1].equals("1.0") && part[2].equals("r")) {
                String race = races.get(part[3]);
                if (race == null || race.isEmpty()) {
                    respond(exchange, 404, "No race with short id " + part[3]);
                } else {
                    respond(exchange, 200, race);
                }
            } else if (method.equals("POST") && path.equals("/1.0/e")) {
                String body = signedBody(exchange);
                if (body == null) return;
                RaceProgress progress = gson.fromJson(body, RaceProgress.class);
                List<RaceLogEvent> added = progress == null || progress.getEvents() == null
                        ? new ArrayList<RaceLogEvent>() : progress.getEvents();
                events.addAll(added);
                respond(exchange, 200, gson.toJson(new RaceProgressJsonResponse(true, added.size(),
                        added.size() + " events added")));
            } else if (method.equals("GET") && part.length == 6 && part[1].equals("1.0") && part[2].equals("w")) {
                double lat = Double.parseDouble(part[3]);
                double lon = Double.parseDouble(part[4]);
                double radiusKm = Double.parseDouble(part[5]);
                List<Waypoint> near = new ArrayList<Waypoint>();
                for (Waypoint w : waypoints) {
                    if (distanceKm(lat, lon, w.getLatitude(), w.getLongitude()) <= radiusKm) {
                        near.add(w);
                    }
                }
                respond(exchange, 200, gson.toJson(new WaypointJsonResponse(near)));
            } else {
                respond(exchange, 404, "Not found: " + method + " " + path);
            }
        } catch (RuntimeException e) {
            respond(exchange, 400, "Bad request: " + e);
        }
    }

    /** The request body, unzipped if need be; null (after a 403) if its payloadHash does not match. */
    private String signedBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        String body = StringUtil.inputStreamToString(in).toString();
        if (!hmac(body).equals(exchange.getRequestHeaders().getFirst("payloadHash"))) {
            respond(exchange, 403, "payloadHash does not match the body");
            return null;
        }
        return body;
    }

    private void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.getResponseHeaders().set("payloadHash", hmac(body));
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.toLowerCase().contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(bytes);
            }
            bytes = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String hmac(String body) {
        try {
            return HmacUtil.computeHmacSha256(hmacKey, body);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads name,symbol,set,latitude,longitude lines; lines starting with # are comments. */
    private static List<Waypoint> readWaypoints(Path file) throws IOException {
        List<Waypoint> list = new ArrayList<Waypoint>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split(",");
            try {
                Waypoint w = new Waypoint(f[0].trim(), f[2].trim(), Double.parseDouble(f[3].trim()),
                        Double.parseDouble(f[4].trim()));
                w.setSymbol(f[1].trim());
                list.add(w);
            } catch (InvalidWaypointException | RuntimeException e) {
                throw new IOException("Bad waypoint line in " + file + ": " + line, e);
            }
        }
        return list;
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
    }
}
