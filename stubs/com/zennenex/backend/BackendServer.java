// Stand-in for the ProLogix backend REST API (a server, not to be had) and for what Google's Directions and Static Maps
// servers answer: a loopback HTTP server keeping its records in memory, seeded from stubs/backend-seed.json. A static map
// is the plain picture stubs/backend-staticmap.png, and a stored file that is not there the plain picture backend-file.png.
// Records are JSON objects with the model classes' field names; the routes below name each Retrofit endpoint the app calls.
package com.zennenex.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BackendServer {
    private static final Gson GSON = new Gson();

    // Path under api/v1/ (as in the Retrofit annotation), kind, collection, then "query parameter=record field" filters
    private static final String[][] ROUTES = {
            {"VehicleEndpoint/GetLengthList", "list", "lengths"},
            {"VehicleEndpoint/GetWeightList", "list", "weights"},
            {"VehicleEndpoint/GetUOMs", "list", "uoms"},
            {"VehicleEndpoint/GetPayLoadList", "list", "payloadTypes"},
            {"VehicleEndpoint/GetVehicleTripeTypes", "list", "tripTypes"},
            {"VehicleEndpoint/GetVehicleTypesList", "list", "vehicleTypes"},
            {"VehicleEndpoint/AddType", "add", "vehicleTypes"},
            {"VehicleEndpoint/AddConfig", "add", "configs"},
            {"VehicleEndpoint/AddCapacity", "add", "capacities"},
            {"VehicleEndpoint/GetMakesList", "list", "makes"},
            {"VehicleEndpoint/AddMake", "add", "makes"},
            {"VehicleEndpoint/AddModel", "add", "models"},
            {"VehicleEndpoint/AddYear", "add", "years"},
            {"VehicleSearchEndpoint/AddVehicle", "add", "vehicles"},
            {"VehicleSearchEndpoint/AddvehicleScan", "add", "vehicles"},
            {"VehicleSearchEndpoint/AddvehicleInsurance", "add", "vehicles"},
            {"VehicleSearchEndpoint/AddVehicleImages", "add", "vehicles"},
            {"Shared/GetCountriesList", "list", "countries"},
            {"Shared/GetCountryByCountryCode", "get", "countries", "countryCode=countryCode"},
            {"DriverEndpoint/AddDriver", "add", "drivers"},
            {"DriverEndpoint/AddDriverLegalDocuments", "add", "drivers"},
            {"DriverEndpoint/GetDriverByFilter", "get", "drivers", "driverId=driverId", "phoneNumber=phoneNumber", "emailAddress=email"},
            {"DriverEndpoint/GetVehicleListByDriver", "list", "vehicles", "driverId=currentDriver.driverId"},
            {"DriverEndpoint/GetLegalDocumentsById", "get", "drivers", "driverId=driverId"},
            {"DriverEndpoint/DeleteDriverById", "delete", "drivers", "driverId=driverId"},
            {"ReviewEndpoint/GetReviewsListByFilter", "list", "reviews", "userId=userId", "reviewerId=reviewerId"},
            {"ReviewEndpoint/InsertReview", "add", "reviews"},
            {"OrderHistoryEndpoint/InsertOrderHistory", "add", "orderHistories"},
            {"OrderHistoryEndpoint/GetOrderHistoryListByDriver", "list", "orderHistories", "driverId=selectedDriver.driverId"}};

    // The id field of each collection's records; a record added without it gets the next number
    private static final Map<String, String> IDS = new HashMap<>();
    static {
        String[] ids = {"vehicleTypes", "id", "configs", "configId", "capacities", "capacityId", "makes", "makeId",
                "models", "modelId", "years", "yearId", "lengths", "id", "weights", "id", "uoms", "uomId",
                "payloadTypes", "id", "tripTypes", "id", "countries", "id", "vehicles", "id", "drivers", "driverId",
                "reviews", "reviewId", "orderHistories", "orderId"};
        for (int i = 0; i < ids.length; i += 2)
            IDS.put(ids[i], ids[i + 1]);
    }

    // Lists nested in a collection's records (the tree form): collection, field, child collection, child's parent id field
    private static final String[][] CHILDREN = {
            {"vehicleTypes", "configurationsViewModel", "configs", "typeId"},
            {"vehicleTypes", "capacityViewModel", "capacities", "typeId"},
            {"makes", "models", "models", "makeId"},
            {"models", "years", "years", "modelId"}};

    // DriverPOST / VehiclePOST fields and the Driver / Vehicle fields they fill; the ids of another collection (4th entry)
    // are replaced by its records. Dates come as yyyy-MM-dd, which Gson reads into a Date.
    private static final String[][] POSTED = {
            {"drivers", "id", "driverId"}, {"drivers", "emailAddress", "email"},
            {"drivers", "isPhoneVerified", "phoneVerified"}, {"drivers", "imageUrl", "photoURL"},
            {"drivers", "countryId", "nationality", "countries"}, {"drivers", "location", "preferredLocation"},
            {"drivers", "address", "preferredAddress"}, {"drivers", "dateOfBirth", "dob"},
            {"drivers", "licenseExpiryDate", "licenseExpiry"}, {"drivers", "residenceExpiryDate", "residenceExpiry"},
            {"vehicles", "vehicleId", "id"}, {"vehicles", "driverId", "currentDriver", "drivers"},
            {"vehicles", "vehicleMakeId", "make", "makes"}, {"vehicles", "vehicleModelId", "model", "models"},
            {"vehicles", "vehicleModelYearId", "year", "years"}, {"vehicles", "vehicleTypeId", "type", "vehicleTypes"},
            {"vehicles", "vehicleCapacityId", "capacity", "capacities"}, {"vehicles", "vehicleConfigurationId", "config", "configs"},
            {"vehicles", "payLoadTypeIds", "payloadTypes", "payloadTypes"}, {"vehicles", "tripTypeIds", "tripTypes", "tripTypes"},
            {"vehicles", "isInsured", "insured"}, {"vehicles", "policyNumber", "insurancePolicyNo"},
            {"vehicles", "insuranceExpirey", "insuranceExpiry"}, {"vehicles", "images", "vehicleImages"}};

    private final HttpServer server;
    private final Map<String, JsonArray> store = new HashMap<>();
    private final byte[] staticMapPng;
    private final byte[] missingFilePng;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Path seedFile = Paths.get(System.getProperty("prologix.seed", "stubs/backend-seed.json"));
        String seed = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8).replace("{base}", baseUrl());
        staticMapPng = Files.readAllBytes(seedFile.resolveSibling("backend-staticmap.png"));
        missingFilePng = Files.readAllBytes(seedFile.resolveSibling("backend-file.png"));
        for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(seed).getAsJsonObject().entrySet())
            store.put(entry.getKey(), entry.getValue().getAsJsonArray());
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println("Backend stand-in at " + start(8085).baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, List<String>> query = new HashMap<>();
        if (exchange.getRequestURI().getRawQuery() != null)
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.computeIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), k -> new ArrayList<>())
                        .add(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        try {
            if (path.startsWith("/api/v1/")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonElement answer = api(path.substring("/api/v1/".length()), query,
                        body.trim().isEmpty() ? null : new JsonParser().parse(body).getAsJsonObject());
                send(exchange, answer == null ? 404 : 200, "application/json; charset=utf-8",
                        answer == null ? new byte[0] : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/maps/api/directions/json"))
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(directions(latLng(query.get("origin").get(0)),
                        latLng(query.get("destination").get(0)))).getBytes(StandardCharsets.UTF_8));
            else if (path.equals("/maps/api/staticmap"))
                send(exchange, 200, "image/png", staticMapPng);
            else if (path.startsWith("/files/")) {
                File file = new File(System.getProperty("prologix.storage.dir", System.getProperty("java.io.tmpdir") + "/prologix-storage"),
                        path.substring("/files/".length()));
                String type = URLConnection.guessContentTypeFromName(file.getName());
                send(exchange, 200, file.isFile() && type != null ? type : "image/png", file.isFile() ? Files.readAllBytes(file.toPath()) : missingFilePng);
            } else
                send(exchange, 404, "text/plain", new byte[0]);
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // The answer to an api/v1 request, or null for a record that is not there
    private synchronized JsonElement api(String path, Map<String, List<String>> query, JsonObject body) {
        for (String[] route : ROUTES) {
            if (!route[0].equals(path))
                continue;
            String collection = route[2], idField = IDS.get(collection);
            JsonArray records = records(collection);
            JsonObject found = null;
            for (JsonElement record : records)
                if (matches(record.getAsJsonObject(), route, query)) {
                    found = record.getAsJsonObject();
                    break;
                }
            switch (route[1]) {
                case "list":
                    JsonArray list = new JsonArray();
                    for (JsonElement record : records)
                        if (matches(record.getAsJsonObject(), route, query))
                            list.add(expand(collection, record.getAsJsonObject()));
                    return list;
                case "get":
                    return found == null ? null : expand(collection, found);
                case "add":
                    JsonObject posted = posted(collection, body);
                    JsonObject stored = posted.has(idField) ? find(records, idField, posted.get(idField)) : null;
                    if (stored == null) {
                        if (!posted.has(idField))
                            posted.addProperty(idField, nextId(records, idField));
                        records.add(posted);
                        return posted;
                    }
                    // a partial post (say VehiclePOST's scan, insurance or images part) sends its unused id lists empty
                    for (Map.Entry<String, JsonElement> entry : posted.entrySet())
                        if (!(entry.getValue().isJsonArray() && entry.getValue().getAsJsonArray().size() == 0))
                            stored.add(entry.getKey(), entry.getValue());
                    return stored;
                default:
                    if (found != null)
                        records.remove(found);
                    return found;
            }
        }
        return null;
    }

    private JsonArray records(String collection) {
        return store.computeIfAbsent(collection, k -> new JsonArray());
    }

    // The record matches each filter whose query parameter is given; a single record is picked by one at least
    private static boolean matches(JsonObject record, String[] route, Map<String, List<String>> query) {
        boolean given = route.length == 3 || route[1].equals("list");
        for (int i = 3; i < route.length; i++) {
            String[] filter = route[i].split("=");
            List<String> values = query.get(filter[0]);
            JsonElement value = record;
            for (String field : filter[1].split("\\."))
                value = value != null && value.isJsonObject() ? value.getAsJsonObject().get(field) : null;
            if (values != null && (value == null || !value.isJsonPrimitive() || !values.contains(value.getAsString())))
                return false;
            given |= values != null;
        }
        return given;
    }

    // A copy of the record with its child lists nested in it
    private JsonObject expand(String collection, JsonObject record) {
        JsonObject copy = record.deepCopy();
        for (String[] child : CHILDREN)
            if (child[0].equals(collection)) {
                JsonArray children = new JsonArray();
                for (JsonElement element : records(child[2]))
                    if (record.get(IDS.get(collection)).equals(element.getAsJsonObject().get(child[3])))
                        children.add(expand(child[2], element.getAsJsonObject()));
                copy.add(child[1], children);
            }
        return copy;
    }

    private static JsonObject find(JsonArray records, String idField, JsonElement id) {
        for (JsonElement record : records)
            if (id.getAsString().equals(record.getAsJsonObject().get(idField).getAsString()))
                return record.getAsJsonObject();
        return null;
    }

    private static long nextId(JsonArray records, String idField) {
        long max = 0;
        for (JsonElement record : records)
            max = Math.max(max, record.getAsJsonObject().get(idField).getAsLong());
        return max + 1;
    }

    // The posted body in the model's fields (DriverPOST and VehiclePOST name theirs differently)
    private JsonObject posted(String collection, JsonObject body) {
        for (String[] rename : POSTED)
            if (rename[0].equals(collection) && body.has(rename[1]) && !body.get(rename[1]).isJsonNull()) {
                JsonElement value = body.remove(rename[1]);
                if (rename.length > 3 && value.isJsonArray()) {
                    JsonArray resolved = new JsonArray();
                    for (JsonElement id : value.getAsJsonArray())
                        resolved.add(reference(rename[3], id));
                    value = resolved;
                } else if (rename.length > 3)
                    value = reference(rename[3], value);
                body.add(rename[2], value);
            }
        return body;
    }

    // A copy of the record with that id, or just the id when there is none (say a driver known only to Firebase)
    private JsonObject reference(String collection, JsonElement id) {
        JsonObject record = find(records(collection), IDS.get(collection), id);
        return record == null ? obj(IDS.get(collection), id) : record.deepCopy();
    }

    // A Directions-API-shaped route along the straight line from origin to destination, in 4 steps, at 50 km/h
    private static JsonObject directions(double[] origin, double[] destination) {
        JsonArray steps = new JsonArray();
        double[][] points = new double[5][];
        double meters = 0;
        for (int i = 0; i < points.length; i++)
            points[i] = new double[]{origin[0] + (destination[0] - origin[0]) * i / 4, origin[1] + (destination[1] - origin[1]) * i / 4};
        for (int i = 0; i < 4; i++) {
            double stepMeters = haversine(points[i], points[i + 1]);
            meters += stepMeters;
            steps.add(obj("html_instructions", (i == 0 ? "Head <b>" : "Continue <b>") + compass(points[i], points[i + 1]) + "</b>",
                    "distance", distance(stepMeters), "duration", duration(stepMeters), "start_location", location(points[i]),
                    "end_location", location(points[i + 1]), "polyline", obj("points", encode(points[i], points[i + 1])),
                    "travel_mode", "DRIVING"));
        }
        JsonArray legs = new JsonArray();
        // The start and end addresses are the coordinates printed to five decimals, not the street
        // addresses Google returns, and each step's instruction above names only a compass
        // heading, with no turns or street names.
        legs.add(obj("distance", distance(meters), "duration", duration(meters), "start_location", location(origin),
                "end_location", location(destination), "start_address", address(origin), "end_address", address(destination),
                "steps", steps));
        JsonArray routes = new JsonArray();
        routes.add(obj("bounds", obj("northeast", location(new double[]{Math.max(origin[0], destination[0]), Math.max(origin[1], destination[1])}),
                "southwest", location(new double[]{Math.min(origin[0], destination[0]), Math.min(origin[1], destination[1])})),
                "overview_polyline", obj("points", encode(points)), "legs", legs, "summary", "Direct route"));
        // The status is OK for any pair of points, whereas Google answers statuses such as
        // ZERO_RESULTS or REQUEST_DENIED; parameters such as mode, waypoints, alternatives and key
        // are never read here.
        return obj("status", "OK", "routes", routes);
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2)
            object.add((String) keysAndValues[i], keysAndValues[i + 1] instanceof JsonElement
                    ? (JsonElement) keysAndValues[i + 1] : GSON.toJsonTree(keysAndValues[i + 1]));
        return object;
    }

    private static double[] latLng(String text) {
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    private static JsonObject location(double[] point) {
        return obj("lat", point[0], "lng", point[1]);
    }

    private static String address(double[] point) {
        return String.format(Locale.US, "%.5f, %.5f", point[0], point[1]);
    }

    private static JsonObject distance(double meters) {
        return obj("text", meters < 1000 ? Math.round(meters) + " m" : String.format(Locale.US, "%.1f km", meters / 1000),
                "value", Math.round(meters));
    }

    private static JsonObject duration(double meters) {
        long seconds = Math.round(meters / (50000.0 / 3600)), minutes = Math.max(1, Math.round(seconds / 60.0));
        return obj("text", minutes < 60 ? minutes + (minutes == 1 ? " min" : " mins")
                : minutes / 60 + (minutes / 60 == 1 ? " hour " : " hours ") + minutes % 60 + " mins", "value", seconds);
    }

    private static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static String compass(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]), dLng = Math.toRadians(b[1] - a[1]);
        double bearing = Math.toDegrees(Math.atan2(Math.sin(dLng) * Math.cos(lat2),
                Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng)));
        String[] names = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};
        return names[(int) Math.round((bearing + 360) % 360 / 45) % 8];
    }

    // Google's encoded polyline algorithm
    private static String encode(double[]... points) {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5), lng = Math.round(point[1] * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    encoded.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                encoded.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return encoded.toString();
    }
}
