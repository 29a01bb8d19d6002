// Stand-in for the vendor's servers (see README): one small HTTP server on this machine that
// answers for auth-api, device-api, the IoT gateway, the legacy cloud scripts and the weather API,
// and passes on to the LAN devices put on this machine. config.AppFlags.server points the app at
// it; each request's first path segment is the host that the code names or found.
package server;

import android.util.Base64;

import com.amplifyframework.core.Amplify;
import com.facebook.AccessToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class VendorServer {

    private final HttpServer http;
    /** Devices linked to users by add-device, by DeviceID. */
    public final Map<String, JSONObject> devices = new HashMap<>();
    /** Notifications and voice commands accepted, in order. */
    public final List<JSONObject> notifications = new ArrayList<>();
    /** The IoT gateway's desired state of each hub, by GrillNumber. */
    public final Map<String, JSONObject> hubStates = new HashMap<>();
    /** The legacy cloud's last command or state of each device, by its name. */
    private final Map<String, String> deviceStates = new HashMap<>();
    /** Schedules created through the legacy cloud, as their form fields. */
    public final List<Map<String, String>> schedules = new ArrayList<>();
    /** Devices on this machine's network (a thermostat's Wi-Fi bridge), by address: their answer to a form. */
    public final Map<String, Function<Map<String, String>, String>> lanDevices = new HashMap<>();
    /** The user pool id (Sub) given to each social account. */
    private final Map<String, String> subs = new HashMap<>();

    private VendorServer(HttpServer http) {
        this.http = http;
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                reply(exchange, 500, e.toString());
            }
        });
        http.start();
    }

    /** Starts a server on a free port of this machine. */
    public static VendorServer start() throws IOException {
        return new VendorServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
    }

    /** What config.AppFlags.server is set to, so that the app's hosts are reached here. */
    public String getAddress() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws Exception {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/", 2);
        String host = path[0];
        String route = path.length > 1 ? path[1] : "";
        String method = exchange.getRequestMethod();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        switch (host) {
            case "auth-api.example":
                if (route.equals("UserPoolVerification")) {
                    verifyCode(exchange, body);
                } else {
                    lookUpSub(exchange, route, auth);
                }
                return;
            case "device-api.example":
                if (auth == null || auth.isEmpty() || auth.equals("null")) {
                    reply(exchange, 401, "{\"isOkay\":false,\"message\":\"Unauthorized\"}");
                    return;
                }
                JSONObject json = new JSONObject(body.isEmpty() ? "{}" : body);
                if (route.equals("add-device")) {
                    devices.put(json.getString("DeviceID"), json);
                } else if (route.equals("trigger-notification") && !devices.containsKey(json.optString("DeviceID"))) {
                    reply(exchange, 404, "{\"isOkay\":false,\"message\":\"Unknown device\"}");
                    return;
                } else {
                    notifications.add(json.put("Route", route));
                }
                reply(exchange, 200, "{\"isOkay\":true}");
                return;
            case "api.iot-gateway.example":
                JSONObject desired = hubStates.computeIfAbsent(params.get("GrillNumber"), k -> new JSONObject());
                if (method.equals("PATCH")) {
                    desired.put("Command", new JSONObject(body).getString("Command"));
                    desired.put("CID", String.valueOf(Integer.parseInt(desired.optString("CID", "0")) + 1));
                    reply(exchange, 200, "{\"isOkay\":true}");
                } else {
                    reply(exchange, 200, new JSONObject().put("data", new JSONObject()
                            .put("state", new JSONObject().put("desired", desired))).toString());
                }
                return;
            case "cloud.example":
                params.putAll(form(body));
                if (route.endsWith("schedule/create.php")) {
                    for (String field : new String[]{"remoteName", "command", "daycode", "time"}) {
                        if (!params.containsKey(field)) {
                            reply(exchange, 400, "missing " + field);
                            return;
                        }
                    }
                    schedules.add(params);
                    reply(exchange, 200, "OK");
                } else if ("STATE.JSON".equals(params.get("n"))) {
                    reply(exchange, 200, deviceStates.getOrDefault(params.get("d"), "{}"));
                } else {
                    deviceStates.put(params.get("d"), params.get("c"));
                    reply(exchange, 200, "OK");
                }
                return;
            case "api.openweathermap.org":
                weather(exchange, params);
                return;
            default:
                if (lanDevices.containsKey(host)) {
                    reply(exchange, 200, lanDevices.get(host).apply(form(body)));
                    return;
                }
                reply(exchange, 404, "No such host: " + host);
        }
    }

    /** The sign-up code check: the code must be the one the user pool sent to that user. */
    private void verifyCode(HttpExchange exchange, String body) throws Exception {
        JSONObject request = new JSONObject(new String(Base64.decode(body, Base64.DEFAULT), StandardCharsets.UTF_8));
        CompletableFuture<String> result = new CompletableFuture<>();
        Amplify.Auth.confirmSignUp(request.getString("username"), request.getString("code"),
                ok -> result.complete(null), error -> result.complete(error.getMessage()));
        String error = result.get();
        reply(exchange, error == null ? 200 : 400, error == null ? "Confirmed" : error);
    }

    /** The social sign-in lookup: who the provider's token belongs to, and that account's Sub. */
    private void lookUpSub(HttpExchange exchange, String provider, String token) throws JSONException, IOException {
        String account = null;
        if (token != null && provider.equals("google") && token.split("\\.").length >= 2) {
            account = new JSONObject(new String(Base64.decode(token.split("\\.")[1], Base64.URL_SAFE),
                    StandardCharsets.UTF_8)).optString("sub", null);
        } else if (token != null && provider.equals("facebook") && AccessToken.getCurrentAccessToken() != null
                && token.equals(AccessToken.getCurrentAccessToken().getToken())) {
            account = AccessToken.getCurrentAccessToken().getUserId();
        }
        if (account == null) {
            reply(exchange, 401, "{\"message\":\"Invalid token\"}");
            return;
        }
        String sub = subs.computeIfAbsent(provider + ":" + account, k -> UUID.randomUUID().toString());
        reply(exchange, 200, new JSONObject().put("Sub", sub).put("Email", account).toString());
    }

    /** The weather at a place: warmer towards the equator, in the units asked for. */
    private void weather(HttpExchange exchange, Map<String, String> params) throws JSONException, IOException {
        // No appid is read or checked here, while OpenWeatherMap answers 401 for a missing or
        // invalid key.
        double lat = Double.parseDouble(params.get("lat"));
        double lon = Double.parseDouble(params.get("lon"));
        // The temperature follows only from the latitude, not from observed weather: 30 °C at the
        // equator and 0 °C at 60° north or south.
        double celsius = 30 - 0.5 * Math.abs(lat);
        // With no units given, the value stays in Celsius here, while OpenWeatherMap then answers
        // in Kelvin; only imperial is converted.
        double temp = "imperial".equals(params.get("units")) ? celsius * 9 / 5 + 32 : celsius;
        boolean cold = celsius < 0;
        // The place name is the coordinates to two decimals, and the condition is clear or snow
        // depending only on that temperature. OpenWeatherMap gives the nearest place's name and
        // the observed conditions.
        JSONObject answer = new JSONObject()
                .put("coord", new JSONObject().put("lat", lat).put("lon", lon))
                .put("weather", new org.json.JSONArray().put(new JSONObject().put("id", cold ? 600 : 800)
                        .put("main", cold ? "Snow" : "Clear").put("description", cold ? "light snow" : "clear sky")
                        .put("icon", cold ? "13d" : "01d")))
                .put("main", new JSONObject().put("temp", temp))
                .put("dt", System.currentTimeMillis() / 1000)
                .put("name", String.format(Locale.US, "%.2f,%.2f", lat, lon))
                .put("cod", 200);
        reply(exchange, 200, answer.toString());
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    private static void reply(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
