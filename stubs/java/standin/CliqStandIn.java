// Stand-in for the chat service's REST API and its Accounts (OAuth) service, for tests and the
// example: an HTTPS server on 127.0.0.1:443 that the JVM reaches through stubs/hosts and trusts
// through stubs/standin.p12. It is not the real service.
package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class CliqStandIn {
    private static final Pattern POST_PATH = Pattern.compile("/api/v2/(bots|channelsbyname|buddies)/([^/]+)/message");

    /**
     * One delivered post: the endpoint (bots, channelsbyname or buddies), its target, the bot it
     * was made by or for (null when none), the recipients of a bot post and the JSON body.
     */
    public record Delivery(String endpoint, String target, String bot, List<String> recipients, JSONObject body) {
    }

    private final String zapikey;
    private final Map<String, String> oauthClient;
    private final Set<String> issuedTokens = ConcurrentHashMap.newKeySet();
    private final List<Delivery> deliveries = new CopyOnWriteArrayList<>();
    private final HttpsServer server;

    private CliqStandIn(String zapikey, String clientId, String clientSecret, String refreshToken) throws Exception {
        this.zapikey = zapikey;
        this.oauthClient = Map.of("grant_type", "refresh_token", "refresh_token", refreshToken,
                "client_id", clientId, "client_secret", clientSecret);
        // The key is the one the JVM is told to trust (javax.net.ssl.trustStore).
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", this::handle);
        server.start();
    }

    public static CliqStandIn start(String zapikey, String clientId, String clientSecret, String refreshToken) throws Exception {
        return new CliqStandIn(zapikey, clientId, clientSecret, refreshToken);
    }

    public List<Delivery> deliveries() {
        return deliveries;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            Matcher post = POST_PATH.matcher(path);
            boolean isPost = "POST".equals(exchange.getRequestMethod());
            if (isPost && "/oauth/v2/token".equals(path)) {
                issueToken(exchange, body);
            } else if (isPost && post.matches()) {
                deliver(exchange, post.group(1), post.group(2), body);
            } else {
                reply(exchange, 404, new JSONObject().put("error", "not found"));
            }
        }
    }

    private void issueToken(HttpExchange exchange, String body) throws IOException {
        if (!formFields(body).equals(oauthClient)) {
            reply(exchange, 200, new JSONObject().put("error", "invalid_client"));
            return;
        }
        String token = UUID.randomUUID().toString();
        // Tokens issued by this stub are kept for the server's lifetime and never checked against
        // the expires_in of 3600 it reports. The Accounts service's access tokens, unlike these,
        // stop working once that many seconds have passed.
        issuedTokens.add(token);
        reply(exchange, 200, new JSONObject().put("access_token", token).put("expires_in", 3600));
    }

    private void deliver(HttpExchange exchange, String endpoint, String target, String body) throws IOException {
        Map<String, String> query = formFields(exchange.getRequestURI().getRawQuery());
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        boolean authorised = zapikey.equals(query.get("zapikey")) || (authorization != null
                && authorization.startsWith("Zoho-oauthtoken ")
                && issuedTokens.contains(authorization.substring("Zoho-oauthtoken ".length())));
        if (!authorised) {
            reply(exchange, 401, new JSONObject().put("message", "invalid zapikey or oauth token"));
            return;
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            json = null;
        }
        if (contentType == null || !contentType.startsWith("application/json") || json == null
                || json.optString("text").isEmpty()) {
            reply(exchange, 400, new JSONObject().put("message", "a JSON object with a text is required"));
            return;
        }
        String bot = "bots".equals(endpoint) ? target : query.get("bot_unique_name");
        List<String> recipients = json.has("userids") ? Arrays.asList(json.getString("userids").split(",")) : List.of();
        Delivery delivery = new Delivery(endpoint, target, bot, recipients, json);
        deliveries.add(delivery);
        System.out.println("delivered " + endpoint + "/" + target + " bot=" + bot + " recipients=" + recipients
                + " " + json);
        exchange.sendResponseHeaders(204, -1);
    }

    private static Map<String, String> formFields(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] keyValue = pair.split("=", 2);
                fields.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, int status, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /**
     * Arguments: zapikey, client id, client secret, refresh token; or the system properties
     * standin.zapikey, standin.clientId, standin.clientSecret and standin.refreshToken.
     */
    public static void main(String[] args) throws Exception {
        String[] names = {"standin.zapikey", "standin.clientId", "standin.clientSecret", "standin.refreshToken"};
        String[] values = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            values[i] = args.length > i ? args[i] : System.getProperty(names[i]);
        }
        System.out.println("stand-in for the REST API and Accounts listening on " + start(values[0], values[1], values[2], values[3]).server.getAddress());
    }
}
