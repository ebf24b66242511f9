// Stand-in for the ad server, which can't be had here: java stubs/AdServer.java PORT FOLDER (PORT 0: any free one).
// GET /adv/record/{show|click|install}/add/home?advId=ID counts the call, prints "KIND ID COUNT" and answers
// with that count; any other path is served from FOLDER.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer {
    static final Pattern REPORT = Pattern.compile("/adv/record/(show|click|install)/add/home");
    static final Map<String, Integer> counts = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath(), query = exchange.getRequestURI().getQuery();
            Matcher report = REPORT.matcher(path);
            Path file = Path.of(args[1], path);
            if (report.matches()) {
                String key = report.group(1) + " " + query.replace("advId=", "");
                int count = counts.merge(key, 1, Integer::sum);
                System.out.println(key + " " + count);
                answer(exchange, 200, String.valueOf(count).getBytes());
            } else if (Files.isRegularFile(file)) {
                answer(exchange, 200, Files.readAllBytes(file));
            } else {
                answer(exchange, 404, new byte[0]);
            }
        });
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
    }

    static void answer(HttpExchange exchange, int status, byte[] body) throws java.io.IOException {
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
