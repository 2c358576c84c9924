// Stand-in for the online metadata server, which cannot be had here (see the class comment).
package us.syvitro.online;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the online metadata server, which cannot be had here. It answers the requests of
 * AlbumInfo and AlbumLookup (artist.getcorrection, artist.getinfo, album.getinfo) from the
 * catalogue it is given: one "artist;album;image url" line per entry, album empty for an artist
 * image. Any artist that the catalogue names gets a correction. Names match without regard to
 * case; anything else gets 404.
 * Command: java -cp target/classes us.syvitro.online.MetadataServer PORT CATALOGUE_FILE
 */
public final class MetadataServer {

    public static HttpServer start(int port, List<String> catalogue) throws IOException {
        Map<String, String[]> entries = new HashMap<>();
        Map<String, String> artists = new HashMap<>();
        for (String line : catalogue) {
            String[] entry = line.split(";", 3);
            if (entry.length == 3) {
                entries.put((entry[0] + ";" + entry[1]).toLowerCase(), entry);
                artists.put(entry[0].toLowerCase(), entry[0]);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> answer(exchange, entries, artists));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Map<String, String[]> entries, Map<String, String> artists) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String method = String.valueOf(query.get("method"));
        boolean album = method.equals("album.getinfo");
        String[] entry = entries.get((query.get("artist") + ";" + (album ? query.get("album") : "")).toLowerCase());
        String json = null;
        String artist = artists.get(String.valueOf(query.get("artist")).toLowerCase());
        if (artist != null && method.equals("artist.getcorrection")) {
            json = "{\"corrections\":{\"correction\":{\"artist\":{\"name\":" + quote(artist) + "}}}}";
        } else if (entry != null && (album || method.equals("artist.getinfo"))) {
            json = "{\"" + (album ? "album" : "artist") + "\":{\"name\":" + quote(album ? entry[1] : entry[0])
                    + ",\"image\":[{\"#text\":" + quote(entry[2]) + ",\"size\":\"extralarge\"}]}}";
        }
        byte[] body = (json == null ? "{\"error\":6,\"message\":\"not found\"}" : json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(json == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Files.readAllLines(Paths.get(args[1])));
        System.out.println("Metadata stand-in listening on port " + args[0]);
    }
}
