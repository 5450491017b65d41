// Stand-in for the radio API server: pages a channels JSON file, checks the API key.
package radio_api;

import com.google.gson.*;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;

public class RadioApiServer {
    public static HttpServer start(int port, String apiKey, String file) throws IOException {
        JsonArray channels = JsonParser.parseReader(new FileReader(file)).getAsJsonObject().getAsJsonArray("data");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/radios", exchange -> {
            String query = "&" + exchange.getRequestURI().getQuery() + "&";
            boolean ok = query.contains("&api_key=" + apiKey + "&");
            int offset = getNumber(query, "offset");
            int end = ok ? Math.min(channels.size(), offset + getNumber(query, "count")) : 0;
            JsonArray page = new JsonArray();
            for (int i = offset; i < end; i++) {
                page.add(channels.get(i));
            }
            byte[] body = ("{\"ok\":" + ok + ",\"data\":" + page + "}").getBytes("UTF-8");
            exchange.sendResponseHeaders(ok ? 200 : 403, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static int getNumber(String query, String name) {
        return Integer.parseInt(query.replaceAll(".*&" + name + "=(\\d+)&.*", "$1"));
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1], args[2]);
    }
}
