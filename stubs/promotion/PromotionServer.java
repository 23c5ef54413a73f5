/*
 * Stand-in for the promotion server, which can't be had here: a small HTTP server on localhost that
 * answers the app's two requests from stubs/apps.tsv (category, name and package of an app a line).
 * "/exit_apps" gets all the apps and the privacy-policy URL; "/category_apps" gets the apps of the
 * category in its query, "?category=...". Start: java stubs/promotion/PromotionServer.java
 */
package promotion;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class PromotionServer
{
    public static void main(String[] args) throws IOException
    {
        start(8642);
    }

    public static void start(int port) throws IOException
    {
        List<String> apps = Files.readAllLines(Paths.get("stubs/apps.tsv"));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/exit_apps", exchange -> answer(exchange, apps, null,
                ",\"privacy_policy\":\"http://localhost:" + port + "/privacy_policy\""));
        server.createContext("/category_apps", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            answer(exchange, apps, query.substring(query.indexOf('=') + 1), "");
        });
        server.start();
    }

    /** Sends {"data":[...]} with the category's apps, or all where it is null. */
    private static void answer(HttpExchange exchange, List<String> apps, String category, String extra) throws IOException
    {
        StringBuilder data = new StringBuilder();
        for (String line : apps)
        {
            String[] app = line.split("\t");
            if (category == null || app[0].equalsIgnoreCase(category))
            {
                data.append(data.length() > 0 ? "," : "")
                        .append("{\"app_name\":\"").append(app[1]).append("\",\"package_name\":\"").append(app[2]).append("\"}");
            }
        }
        byte[] response = ("{\"data\":[" + data + "]" + extra + "}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, response.length);
        exchange.getResponseBody().write(response);
        exchange.close();
    }
}
