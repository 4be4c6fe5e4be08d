// Stand-in for the pricing-rule server: answers the rule it was started with and logs each query.
// Start: java stubs/ruleserver/RuleServer.java PORT RULE
package ruleserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RuleServer {
    public static final List<String> queries = new CopyOnWriteArrayList<>();

    public static HttpServer start(int port, String rule) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/gamePay2/common/interface/timing_rule_show.php", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            queries.add(query);
            System.out.println("rule server: " + query + " -> " + rule);
            byte[] body = rule.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
    }
}
