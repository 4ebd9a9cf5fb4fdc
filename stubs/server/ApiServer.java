// Stand-in for the ringtone API server. It answers Tamil_List.php and Tamil_Home.php from a folder
// tree (stubs/data by default) and serves the song files themselves. Items are joined by <SPL>;
// song links are absolute URLs on the host that was asked.
//   java -cp target/classes server.ApiServer [port] [data folder]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiServer {
    /**
     * Also sets the order of home() output: every love song comes before any sad song, and so on;
     * a CATEGORY outside this list gives an empty answer.
     */
    public static final String[] MOODS = {"love", "sad", "bgm", "dialogue"};
    private final File root;
    private final HttpServer server;
    /** The URI of each request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public ApiServer(int port, File root) throws IOException {
        // Made canonical so the prefix check in handle() compares like with like.
        this.root = root.getCanonicalFile();
        // Listens on loopback only; with port 0 the system picks a free port, which port() then
        // reports.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // One context catches every path; handle() picks the answer from the path's ending.
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer api = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("API stand-in on 127.0.0.1:" + api.port() + " from " + api.root);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Recorded before dispatch, so a request that ends in 404 is still listed, with its raw
        // query.
        requests.add(exchange.getRequestURI().toString());
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        byte[] body;
        // Matched by suffix, so any prefix works, e.g. /api/Tamil_List.php.
        if (path.endsWith("/Tamil_List.php")) {
            body = list(query, host).getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith("/Tamil_Home.php")) {
            body = home(query.getOrDefault("CATEGORY", ""), host).getBytes(StandardCharsets.UTF_8);
        } else {
            // Canonical form resolves ".." and symlinks; the check below then demands a regular
            // file strictly inside root, so anything that escapes root gets 404.
            File file = new File(root, path).getCanonicalFile();
            if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file.toPath());
        }
        // HttpServer reads 0 as a chunked body, so an empty body is sent as -1, meaning no body.
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The folders below the given categories, or the songs of the third one when all three are given. */
    private String list(Map<String, String> query, String host) {
        File folder = new File(root, "list");
        int depth = 0;
        // Stops at the first empty or absent key, so category_3 without category_2 is ignored and
        // depth counts only the leading keys.
        for (String key : new String[]{"category_1", "category_2", "category_3"}) {
            String name = query.getOrDefault(key, "");
            if (name.isEmpty()) break;
            // A name that could leave the list tree or name a hidden entry empties the whole
            // answer.
            if (name.contains("/") || name.contains("\\") || name.startsWith(".")) return "";
            folder = new File(folder, name);
            depth++;
        }
        List<String> items = new ArrayList<>();
        for (File child : sorted(folder)) {
            // Below three levels only folder names are listed; at three, only .mp3 links. E.g.
            // category_1=A&category_2=B lists the folders in list/A/B, and a missing folder gives
            // "".
            if (depth < 3 && child.isDirectory()) items.add(child.getName());
            if (depth == 3 && child.getName().endsWith(".mp3")) items.add(link(host, child));
        }
        return String.join("<SPL>", items);
    }

    /** The songs of a mood, or of all moods when none is given. */
    private String home(String category, String host) {
        List<String> items = new ArrayList<>();
        for (String mood : MOODS) {
            if (!category.isEmpty() && !category.equals(mood)) continue;
            for (File song : sorted(new File(root, "home/" + mood))) {
                if (song.getName().endsWith(".mp3")) items.add(link(host, song));
            }
        }
        return String.join("<SPL>", items);
    }

    private static File[] sorted(File folder) {
        File[] children = folder.listFiles();
        if (children == null) return new File[0];
        // File order is by path name, so answers keep a stable order between runs.
        Arrays.sort(children);
        return children;
    }

    private String link(String host, File file) {
        StringBuilder path = new StringBuilder();
        // Splitting on both separators makes Windows paths give the same URL; e.g. home/sad/My
        // Song.mp3 becomes host + "home/sad/My%20Song.mp3".
        for (String segment : root.toPath().relativize(file.toPath()).toString().split("[/\\\\]")) {
            if (path.length() > 0) path.append('/');
            // URLEncoder turns a space into "+", which a path would not read back as a space; a
            // literal "+" is already "%2B", so the replace cannot clash.
            path.append(URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return host + path;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no '=' or an empty key are dropped, a repeated key keeps its last value,
            // and decoding turns "+" into a space.
            if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }
}
