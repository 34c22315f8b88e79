/*
 * STAND-IN for the mobile backend's device registration service, which can't be had here.
 * JDK only, on the loopback address: java stubs/backend/MobileBackendServer.java PORT
 *
 * POST /mobile/platform/devices/register: 401 without an Authorization header, 400 when the body
 * has no notificationToken, else the registration is kept and answered back (201) as JSON.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileBackendServer
{
    static final String REGISTER_PATH = "/mobile/platform/devices/register";

    private final Map<String, String> registrations = new ConcurrentHashMap<>();
    private final HttpServer server;

    public MobileBackendServer(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException
    {
        new MobileBackendServer(Integer.parseInt(args[0]));
        System.out.println("Mobile backend stand-in on http://127.0.0.1:" + args[0]);
    }

    public void stop()
    {
        server.stop(0);
    }

    /** The registration kept for a token, as answered, or null. */
    public String getRegistration(String token)
    {
        return registrations.get(token);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String token = find(body, "notificationToken");
        int status;
        String answer;
        if (!"POST".equals(exchange.getRequestMethod()) || !REGISTER_PATH.equals(exchange.getRequestURI().getPath())) {
            status = 404;
            answer = "{\"message\":\"No such service\"}";
        } else if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
            status = 401;
            answer = "{\"message\":\"Authorization required\"}";
        } else if (token == null || token.equals("\"\"")) {
            status = 400;
            answer = "{\"message\":\"notificationToken is required\"}";
        } else {
            status = 201;
            answer = "{\"notificationToken\":" + token
                    + ",\"notificationProvider\":" + find(body, "notificationProvider")
                    + ",\"mobileClient\":" + find(body, "mobileClient") + "}";
            registrations.put(token.substring(1, token.length() - 1), answer);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The JSON text of a member's value, a string or a flat object, or null when it is absent. */
    private static String find(String json, String member)
    {
        Matcher m = Pattern.compile("\"" + member + "\"\\s*:\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|\\{[^{}]*\\})").matcher(json);
        return m.find() ? m.group(1) : null;
    }
}
