package com.galvotor.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the project's web API, which cannot be had here. An HTTP server on 127.0.0.1 that
 * loads a JSON data file (stubs/data.json) and answers the calls of com.galvotor.api.GalvotorService
 * by filtering, paging, looking up and updating that data in memory. A failure is answered with its
 * status and {"message": ...}. Requests are signed in by "Authorization: Token &lt;token&gt;" and
 * scoped to a conference by the X-Conference-Id header.
 * Alone: java -cp &lt;classes and gson&gt; com.galvotor.stubs.ApiServer stubs/data.json [port]
 */
public class ApiServer implements HttpHandler {
    private final JsonObject mData;
    private final HttpServer mServer;

    /**
     * Starts serving the data file on port (0 for a free one).
     */
    public ApiServer(String dataFile, int port) throws IOException {
        mData = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving " + args[0] + " at " + server.getEndpoint());
    }

    public String getEndpoint() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * The user of the data with that email, or null.
     */
    public synchronized JsonObject user(String email) {
        return find(mData.getAsJsonArray("users"), u -> u.get("email").getAsString().equalsIgnoreCase(email));
    }

    /**
     * The data as it is now, updates included.
     */
    public synchronized JsonObject data() {
        return mData.deepCopy();
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement body;

        try {
            body = route(exchange);
        } catch (ApiError e) {
            status = e.status;
            body = new JsonObject();
            ((JsonObject) body).addProperty("message", e.getMessage());
        }

        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private JsonElement route(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String route = exchange.getRequestMethod() + " " + path;
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonObject body = "GET".equals(exchange.getRequestMethod()) ? null
                : new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();

        switch (route) {
            case "GET conferences":
                return page(conferences(c -> c.get("is_public").getAsBoolean()), query);
            case "GET exhibitor/conferences": {
                JsonArray ids = currentUser(exchange).getAsJsonArray("exhibitor_conferences");
                return page(conferences(c -> ids.contains(c.get("id"))), query);
            }
            case "GET surveys":
                return currentConference(exchange).getAsJsonArray("surveys");
            case "GET survey_responses": {
                String since = query.get("updated_since");
                List<JsonObject> responses = filter(currentConference(exchange).getAsJsonArray("survey_responses"),
                        r -> since == null || time(r).isAfter(Instant.parse(since)));
                responses.sort(Comparator.comparing(ApiServer::time));
                return page(responses, query);
            }
            case "PUT user/password": {
                String password = string(body, "password");
                if (password.length() < 6) throw new ApiError(422, "Password is too short (minimum is 6 characters)");
                if (!password.equals(string(body, "password_confirmation"))) throw new ApiError(422, "Password doesn't match confirmation");
                currentUser(exchange).addProperty("password", password);
                return new JsonObject();
            }
            case "POST password_resets": {
                JsonObject user = user(string(body, "email"));
                if (user == null) throw new ApiError(404, "No account uses the email " + string(body, "email"));
                JsonObject reset = new JsonObject();
                reset.add("user_id", user.get("id"));
                reset.addProperty("requested_on", Instant.now().toString());
                mData.getAsJsonArray("password_resets").add(reset);
                return new JsonObject();
            }
            case "POST leads":
                return addLead(exchange, body);
            case "POST leads/by_email": {
                JsonObject user = user(string(body, "email"));
                if (user == null) throw new ApiError(404, "Couldn't find user with email " + string(body, "email"));
                return addLead(exchange, user);
            }
            case "GET interest_tags": {
                JsonArray chosen = chosenTags(exchange);
                JsonArray tags = new JsonArray();
                for (JsonElement tag : currentConference(exchange).getAsJsonArray("interest_tags")) {
                    JsonObject copy = tag.getAsJsonObject().deepCopy();
                    copy.addProperty("selected", chosen.contains(copy.get("id")));
                    tags.add(copy);
                }
                return tags;
            }
            case "PUT interest_tags": {
                JsonArray tags = currentConference(exchange).getAsJsonArray("interest_tags");
                JsonArray chosen = chosenTags(exchange);
                while (chosen.size() > 0) chosen.remove(0);
                for (JsonElement id : body.getAsJsonArray("tag_ids")) {
                    if (find(tags, t -> t.get("id").equals(id)) == null) throw new ApiError(422, "Unknown interest tag " + id);
                    chosen.add(id);
                }
                return new JsonObject();
            }
            default:
                if (route.startsWith("GET conferences/")) return conferenceOut(conference(path.substring("conferences/".length())));
                throw new ApiError(404, "No such call: " + route);
        }
    }

    /**
     * Adds a lead of the signed-in user at the current conference from a person's names.
     */
    private JsonObject addLead(HttpExchange exchange, JsonObject person) {
        JsonObject user = currentUser(exchange);
        JsonObject conference = currentConference(exchange);
        if (string(person, "first_name").isEmpty() || string(person, "last_name").isEmpty()) {
            throw new ApiError(422, "First name and last name can't be blank");
        }

        JsonArray leads = mData.getAsJsonArray("leads");
        JsonObject lead = new JsonObject();
        lead.addProperty("id", leads.size() + 1);
        lead.add("owner_id", user.get("id"));
        lead.add("conference_id", conference.get("id"));
        for (String key : new String[] {"first_name", "last_name", "email", "company"}) {
            if (person.has(key)) lead.add(key, person.get(key));
        }
        leads.add(lead);

        return lead;
    }

    /**
     * The signed-in user's chosen tag ids at the current conference, as kept in the data.
     */
    private JsonArray chosenTags(HttpExchange exchange) {
        JsonObject user = currentUser(exchange);
        String conferenceId = currentConference(exchange).get("id").getAsString();
        if (!user.has("interest_tags")) user.add("interest_tags", new JsonObject());
        if (!user.getAsJsonObject("interest_tags").has(conferenceId)) user.getAsJsonObject("interest_tags").add(conferenceId, new JsonArray());

        return user.getAsJsonObject("interest_tags").getAsJsonArray(conferenceId);
    }

    private JsonObject currentUser(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        JsonObject user = authorization == null ? null
                : find(mData.getAsJsonArray("users"), u -> authorization.equals("Token " + u.get("token").getAsString()));
        if (user == null) throw new ApiError(401, "You need to sign in first");

        return user;
    }

    private JsonObject currentConference(HttpExchange exchange) {
        String id = exchange.getRequestHeaders().getFirst("X-Conference-Id");
        if (id == null) throw new ApiError(400, "No conference given");

        return conference(id);
    }

    private JsonObject conference(String idOrAppId) {
        JsonObject conference = find(mData.getAsJsonArray("conferences"),
                c -> c.get("id").getAsString().equals(idOrAppId) || idOrAppId.equals(string(c, "app_id")));
        if (conference == null) throw new ApiError(404, "Conference not found");

        return conference;
    }

    /**
     * A conference as the API shows it: without the data served by other calls, with the times
     * that data last changed.
     */
    private static JsonObject conferenceOut(JsonObject conference) {
        JsonObject out = conference.deepCopy();
        for (String key : new String[] {"surveys", "survey_responses", "interest_tags"}) out.remove(key);
        out.addProperty("surveys_updated_on", latest(conference.getAsJsonArray("surveys")));
        out.addProperty("survey_responses_updated_on", latest(conference.getAsJsonArray("survey_responses")));

        return out;
    }

    private static String latest(JsonArray records) {
        Instant latest = null;
        for (JsonElement record : records) {
            Instant time = time(record.getAsJsonObject());
            if (latest == null || time.isAfter(latest)) latest = time;
        }

        return latest == null ? null : latest.toString();
    }

    private JsonArray page(List<JsonObject> items, Map<String, String> query) {
        int size = mData.get("page_size").getAsInt();
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JsonArray result = new JsonArray();

        for (int i = (page - 1) * size; i >= 0 && i < Math.min(items.size(), page * size); i++) result.add(items.get(i));

        return result;
    }

    private List<JsonObject> conferences(Predicate<JsonObject> test) {
        return filter(mData.getAsJsonArray("conferences"), test).stream().map(ApiServer::conferenceOut).collect(Collectors.toList());
    }

    private static List<JsonObject> filter(JsonArray array, Predicate<JsonObject> test) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : array) {
            if (test.test(element.getAsJsonObject())) result.add(element.getAsJsonObject());
        }

        return result;
    }

    private static JsonObject find(JsonArray array, Predicate<JsonObject> test) {
        List<JsonObject> found = filter(array, test);

        return found.isEmpty() ? null : found.get(0);
    }

    private static Instant time(JsonObject record) {
        return Instant.parse(record.get("updated_on").getAsString());
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);

        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;

        for (String pair : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }

        return query;
    }

    private static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
