/*
 * Stand-in for every host the app calls: the guide's stats service and the three sites' OAuth 1.0a
 * sign-in and share services. One JDK HttpServer on 127.0.0.1 (a free port); start() points the
 * JVM's http.proxyHost/http.proxyPort at it, so the app's HttpURLConnection requests for any host
 * arrive here with their whole URL. It keeps every request it receives, and every share it takes.
 *
 * As a site, it issues a request token to a signed request from a known consumer, answers the
 * authorize URL as a site's page does once the user agrees (a redirect to the callback with a
 * verifier), issues an access token only for the verifier it issued, and takes a text or picture
 * share only when HMAC-SHA1 signed with an access token it issued; it refuses anything else.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {
    public record Received(String method, String url, String authorization, String contentType, byte[] body) {}

    public record Share(String url, String message, byte[] picture) {}

    public final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    public final List<Share> shares = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer server;
    private final Map<String, String> consumers;
    private final SecureRandom random = new SecureRandom();
    /** request token: its secret, callback and, once the user agreed, verifier */
    private final Map<String, String[]> requestTokens = new ConcurrentHashMap<>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();

    /** consumers: each consumer key the sites know, with its secret */
    public static StubServer start(Map<String, String> consumers) throws IOException {
        StubServer stub = new StubServer(consumers);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.server.getAddress().getPort()));
        return stub;
    }

    private StubServer(Map<String, String> consumers) throws IOException {
        this.consumers = consumers;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String url = uri.isAbsolute() ? uri.toString()
                : "http://" + exchange.getRequestHeaders().getFirst("Host") + uri;
        Received request = new Received(exchange.getRequestMethod(), url,
                exchange.getRequestHeaders().getFirst("Authorization"),
                exchange.getRequestHeaders().getFirst("Content-Type"),
                exchange.getRequestBody().readAllBytes());
        received.add(request);
        String path = URI.create(url).getPath();

        if (path.equals("/user/app/time")) {
            reply(exchange, 200, "{\"time\":" + System.currentTimeMillis() + "}");
        } else if (path.endsWith("/request_token")) {
            Map<String, String> oauth = verify(request, Map.of());
            if (oauth == null || oauth.get("oauth_callback") == null) {
                reply(exchange, 401, "error=not_signed");
                return;
            }
            String token = token(), secret = token();
            requestTokens.put(token, new String[]{secret, oauth.get("oauth_callback"), null});
            reply(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + secret
                    + "&oauth_callback_confirmed=true");
        } else if (path.endsWith("/authorize")) {
            String token = form(URI.create(url).getRawQuery()).get("oauth_token");
            String[] issued = token == null ? null : requestTokens.get(token);
            if (issued == null) {
                reply(exchange, 400, "unknown request token");
                return;
            }
            // Issues the verifier and redirects at once. An OAuth 1.0a site would first show its
            // own page, where the user signs in and approves.
            issued[2] = token();
            exchange.getResponseHeaders().set("Location", issued[1] + (issued[1].contains("?") ? "&" : "?")
                    + "oauth_token=" + token + "&oauth_verifier=" + issued[2]);
            reply(exchange, 302, "");
        } else if (path.endsWith("/access_token")) {
            Map<String, String> secrets = new HashMap<>();
            requestTokens.forEach((token, issued) -> secrets.put(token, issued[0]));
            Map<String, String> oauth = verify(request, secrets);
            String[] issued = oauth == null ? null : requestTokens.get(oauth.get("oauth_token"));
            if (issued == null || issued[2] == null || !issued[2].equals(oauth.get("oauth_verifier"))) {
                reply(exchange, 401, "error=bad_verifier");
                return;
            }
            requestTokens.remove(oauth.get("oauth_token"));
            String token = token(), secret = token();
            accessTokens.put(token, secret);
            reply(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + secret
                    + "&user_id=" + Math.abs(random.nextInt()));
        } else {
            // Any path not matched above is treated as a share endpoint, whereas a real site
            // answers an unknown path with an error.
            if (verify(request, accessTokens) == null) {
                reply(exchange, 401, "{\"error\":\"not signed with an access token\"}");
                return;
            }
            Share share = share(request);
            if (share.message() == null) {
                reply(exchange, 400, "{\"error\":\"no status\"}");
                return;
            }
            shares.add(share);
            reply(exchange, 200, "{\"id\":" + shares.size() + "}");
        }
    }

    /**
     * The Authorization header's oauth parameters when its HMAC-SHA1 signature is right for a
     * known consumer and, if it names a token, that token's secret in tokenSecrets; else null.
     */
    private Map<String, String> verify(Received request, Map<String, String> tokenSecrets) {
        if (request.authorization() == null || !request.authorization().startsWith("OAuth ")) {
            return null;
        }
        Map<String, String> oauth = new HashMap<>();
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(request.authorization());
        while (m.find()) {
            oauth.put(decode(m.group(1)), decode(m.group(2)));
        }
        // Timestamp and nonce are never checked here, so a repeated request is accepted again. An
        // OAuth 1.0a server may refuse a reused nonce or a stale timestamp.
        String consumerSecret = consumers.get(oauth.getOrDefault("oauth_consumer_key", ""));
        String token = oauth.get("oauth_token");
        String tokenSecret = token == null ? "" : tokenSecrets.get(token);
        if (consumerSecret == null || tokenSecret == null || oauth.get("oauth_signature") == null
                || !"HMAC-SHA1".equals(oauth.get("oauth_signature_method"))) {
            return null;
        }
        List<String[]> params = new ArrayList<>();
        oauth.forEach((k, v) -> params.add(new String[]{k, v}));
        URI uri = URI.create(request.url());
        form(uri.getRawQuery()).forEach((k, v) -> params.add(new String[]{k, v}));
        if ("application/x-www-form-urlencoded".equals(request.contentType())) {
            form(new String(request.body(), StandardCharsets.UTF_8)).forEach((k, v) -> params.add(new String[]{k, v}));
        }
        List<String[]> encoded = new ArrayList<>();
        for (String[] p : params) {
            if (!p[0].equals("oauth_signature")) {
                encoded.add(new String[]{encode(p[0]), encode(p[1])});
            }
        }
        encoded.sort(Comparator.<String[], String>comparing(p -> p[0]).thenComparing(p -> p[1]));
        StringBuilder normalized = new StringBuilder();
        for (String[] p : encoded) {
            normalized.append(normalized.length() > 0 ? "&" : "").append(p[0]).append('=').append(p[1]);
        }
        String port = uri.getPort() == -1 || uri.getPort() == 80 ? "" : ":" + uri.getPort();
        // The base string always starts with http, whereas OAuth 1.0a takes the request's own
        // scheme.
        String base = request.method() + "&" + encode("http://" + uri.getHost().toLowerCase() + port + uri.getRawPath())
                + "&" + encode(normalized.toString());
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret))
                    .getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] expected = mac.doFinal(base.getBytes(StandardCharsets.UTF_8));
            return MessageDigest.isEqual(expected, Base64.getDecoder().decode(oauth.get("oauth_signature")))
                    ? oauth : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The status text and the picture of a form or multipart share. */
    private static Share share(Received request) {
        String type = request.contentType() == null ? "" : request.contentType();
        if (!type.startsWith("multipart/form-data; boundary=")) {
            return new Share(request.url(), form(new String(request.body(), StandardCharsets.UTF_8)).get("status"), null);
        }
        String body = new String(request.body(), StandardCharsets.ISO_8859_1);
        String message = null;
        byte[] picture = null;
        for (String part : body.split("--" + type.substring(type.indexOf('=') + 1))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String head = part.substring(0, headEnd);
            byte[] content = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                picture = content;
            } else if (head.contains("name=\"status\"")) {
                message = new String(content, StandardCharsets.UTF_8);
            }
        }
        return new Share(request.url(), message, picture);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] nv = pair.split("=", 2);
                values.put(decode(nv[0]), nv.length > 1 ? decode(nv[1]) : "");
            }
        }
        return values;
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
