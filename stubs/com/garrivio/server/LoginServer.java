/*
 * Stand-in for the game's login server, the two PHP pages that the app calls: a JDK HttpServer
 * on this machine. verifyToken.php?pid&gid&token&userid answers "auth=...&userid=..." for a
 * non-empty token; gmVerifyAccount.php?account&pass&gid&pid answers "auth=...&userid=<account>"
 * for a non-empty account and pass; anything else answers an error text. The auth is a digest of
 * what was asked. Run: java -cp target/classes com.garrivio.server.LoginServer [port]
 */
package com.garrivio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class LoginServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("login server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Starts the server on 127.0.0.1 at port (0 for any free one).
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", LoginServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String answer;
        if (path.endsWith("/verifyToken.php")) {
            answer = q.getOrDefault("token", "").isEmpty() ? "error=token is empty"
                    : "auth=" + digest(q.get("pid"), q.get("gid"), q.get("token"), q.get("userid"))
                    + "&userid=" + q.getOrDefault("userid", "");
        } else if (path.endsWith("/gmVerifyAccount.php")) {
            answer = q.getOrDefault("account", "").isEmpty() || q.getOrDefault("pass", "").isEmpty()
                    ? "error=account or pass is empty"
                    : "auth=" + digest(q.get("pid"), q.get("gid"), q.get("account"), q.get("pass"))
                    + "&userid=" + q.get("account");
        } else {
            answer = "error=no such page";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(answer.startsWith("error=no such") ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String digest(String... parts) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest(String.join("|", parts).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                hex.append(String.format("%02x", hash[i]));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
