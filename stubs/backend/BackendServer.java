/*
 * Stand-in for the app's backend (https://backend.example/), which can't be had here. A small HTTP
 * server on 127.0.0.1 that answers the requests the app makes by looking them up in stored JSON
 * files under a data folder:
 *   GET  wc2018/<key>::<lastUpdated>::...  and  _ah/api/<key>::<lastUpdated>::...   keyvalue/<key>.json
 *   GET  news[/source:<s>][/category:<c>][?nextPageToken=<t>]                      news/items/*.json
 *   GET  news/related/<id>                       news/related/<id>.json ({"ids":[...],"smartActions":[...]})
 *   GET  api/news/instant/<id>                   news/instant/<id>.json
 *   POST newsv2/stat/upcount/  (form id=<id>)    counted in memory
 *   GET  tweets/<id>                             tweets/<id>.json
 *   GET  youtube/v3/videos?id=<id>               youtube/<id>.json (stands in for the YouTube Data API)
 * Anything not stored answers 404.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    private static final int PAGE_SIZE = 6;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<Long, Integer> upCounts = new ConcurrentHashMap<>();

    private BackendServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                BackendServer.this.handle(exchange);
            }
        });
        server.setExecutor(executor);
    }

    public static BackendServer start(File dataDir) throws IOException {
        BackendServer backend = new BackendServer(dataDir);
        backend.server.start();
        return backend;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * How many up-count POSTs this server has received for a news id.
     */
    public int getUpCount(long id) {
        Integer count = upCounts.get(id);
        return count == null ? 0 : count;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        String body;
        try {
            String path = exchange.getRequestURI().getRawPath();
            boolean get = "GET".equals(exchange.getRequestMethod());
            Object[] answer;
            if (get && path.startsWith("/wc2018/")) {
                answer = keyValue(path.substring("/wc2018/".length()));
            } else if (get && path.startsWith("/_ah/api/")) {
                answer = keyValue(path.substring("/_ah/api/".length()));
            } else if (get && path.startsWith("/news/related/")) {
                answer = related(path.substring("/news/related/".length()));
            } else if (get && (path.equals("/news") || path.startsWith("/news/"))) {
                answer = newsPage(path.substring("/news".length()), exchange.getRequestURI().getRawQuery());
            } else if (get && path.startsWith("/api/news/instant/")) {
                answer = stored("news/instant", path.substring("/api/news/instant/".length()));
            } else if (get && path.equals("/youtube/v3/videos")) {
                answer = stored("youtube", String.valueOf(queryParam(exchange.getRequestURI().getRawQuery(), "id")));
            } else if (get && path.startsWith("/tweets/")) {
                answer = stored("tweets", path.substring("/tweets/".length()));
            } else if ("POST".equals(exchange.getRequestMethod()) && path.matches("/newsv2/stat/upcount/?")) {
                answer = upCount(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            } else {
                answer = error(404, "not found");
            }
            status = (Integer) answer[0];
            body = (String) answer[1];
        } catch (Exception e) {
            status = 500;
            body = "{\"error\":" + GSON.toJson(String.valueOf(e)) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * "a::5::b::-1": one entry per key in request order; MODIFIED with the stored text when the
     * file is newer than the client's time, otherwise NOT_MODIFIED (no value for unknown keys).
     */
    private Object[] keyValue(String rawPairs) throws IOException {
        String pairs = decode(rawPairs);
        String[] parts = pairs.split("::", -1);
        if (pairs.isEmpty() || parts.length % 2 != 0) {
            return error(400, "expected key::lastUpdated pairs");
        }
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < parts.length; i += 2) {
            String key = parts[i];
            long clientTime;
            try {
                clientTime = Long.parseLong(parts[i + 1]);
            } catch (NumberFormatException e) {
                return error(400, "bad lastUpdated for " + key);
            }
            File file = dataFile("keyvalue", key);
            list.append(list.length() == 0 ? "" : ",").append("{\"key\":").append(GSON.toJson(key));
            if (file == null) {
                list.append(",\"status\":\"NOT_MODIFIED\"}");
            } else if (file.lastModified() > clientTime) {
                list.append(",\"status\":\"MODIFIED\",\"value\":").append(GSON.toJson(read(file)))
                        .append(",\"lastUpdated\":").append(file.lastModified()).append('}');
            } else {
                list.append(",\"status\":\"NOT_MODIFIED\",\"lastUpdated\":").append(file.lastModified()).append('}');
            }
        }
        return ok("{\"list\":[" + list + "]}");
    }

    /**
     * The stored items, newest first, filtered by "/source:<s>" and "/category:<c>" segments; the
     * page token is the offset of the page ("p6").
     */
    private Object[] newsPage(String rawSegments, String rawQuery) throws IOException {
        String source = null;
        String category = null;
        for (String segment : rawSegments.split("/")) {
            String value = decode(segment);
            if (value.startsWith("source:")) {
                source = value.substring("source:".length());
            } else if (value.startsWith("category:")) {
                category = value.substring("category:".length());
            } else if (!value.isEmpty()) {
                return error(404, "not found");
            }
        }
        int offset = 0;
        String token = queryParam(rawQuery, "nextPageToken");
        if (token != null) {
            if (!token.matches("p\\d{1,6}")) {
                return error(400, "bad page token");
            }
            offset = Integer.parseInt(token.substring(1));
        }
        List<NewsItem> matching = new ArrayList<>();
        for (NewsItem item : loadNewsItems().values()) {
            if ((source == null || source.equalsIgnoreCase(item.field("source")))
                    && (category == null || category.equalsIgnoreCase(item.field("category")))) {
                matching.add(item);
            }
        }
        StringBuilder items = new StringBuilder();
        for (int i = offset; i < matching.size() && i < offset + PAGE_SIZE; i++) {
            items.append(items.length() == 0 ? "" : ",").append(matching.get(i).text);
        }
        String next = offset + PAGE_SIZE < matching.size() ? ",\"nextPageToken\":\"p" + (offset + PAGE_SIZE) + "\"" : "";
        return ok("{\"items\":[" + items + "]" + next + "}");
    }

    private Object[] related(String rawId) throws IOException {
        File file = dataFile("news/related", decode(rawId));
        if (file == null) {
            return error(404, "not found");
        }
        Map<?, ?> stored = GSON.fromJson(read(file), Map.class);
        Map<Long, NewsItem> all = loadNewsItems();
        StringBuilder items = new StringBuilder();
        for (Object id : (List<?>) stored.get("ids")) {
            NewsItem item = all.get(((Number) id).longValue());
            if (item != null) {
                items.append(items.length() == 0 ? "" : ",").append(item.text);
            }
        }
        StringBuilder answer = new StringBuilder("{\"items\":[").append(items).append("]");
        if (stored.get("smartActions") != null) {
            answer.append(",\"smartActions\":").append(GSON.toJson(stored.get("smartActions")));
        }
        return ok(answer.append('}').toString());
    }

    private Object[] upCount(String form) throws IOException {
        String id = queryParam(form, "id");
        if (id == null || !id.matches("\\d{1,18}")) {
            return error(400, "expected id=<news id>");
        }
        long newsId = Long.parseLong(id);
        if (!loadNewsItems().containsKey(newsId)) {
            return error(404, "not found");
        }
        int count;
        synchronized (upCounts) {
            count = getUpCount(newsId) + 1;
            upCounts.put(newsId, count);
        }
        return ok("{\"id\":" + newsId + ",\"count\":" + count + "}");
    }

    private Object[] stored(String folder, String rawName) throws IOException {
        File file = dataFile(folder, decode(rawName));
        return file == null ? error(404, "not found") : ok(read(file));
    }

    /**
     * Every news/items/*.json by id, ordered newest lastUpdate first (then higher id first).
     */
    private Map<Long, NewsItem> loadNewsItems() throws IOException {
        List<NewsItem> items = new ArrayList<>();
        File[] files = new File(dataDir, "news/items").listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".json")) {
                    items.add(new NewsItem(read(file)));
                }
            }
        }
        Collections.sort(items, new Comparator<NewsItem>() {
            @Override
            public int compare(NewsItem a, NewsItem b) {
                int byTime = Long.compare(b.number("lastUpdate"), a.number("lastUpdate"));
                return byTime != 0 ? byTime : Long.compare(b.number("id"), a.number("id"));
            }
        });
        Map<Long, NewsItem> byId = new LinkedHashMap<>();
        for (NewsItem item : items) {
            byId.put(item.number("id"), item);
        }
        return byId;
    }

    /**
     * data/<folder>/<name>.json if the name is a plain file name and the file exists, else null.
     */
    private File dataFile(String folder, String name) {
        if (!name.matches("[A-Za-z0-9_][A-Za-z0-9_.-]*")) {
            return null;
        }
        File file = new File(new File(dataDir, folder), name + ".json");
        return file.isFile() ? file : null;
    }

    private static String queryParam(String query, String name) throws UnsupportedEncodingException {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    /**
     * Percent-decoding of a path part ('+' stays '+').
     */
    private static String decode(String raw) throws UnsupportedEncodingException {
        return URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8");
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Object[] ok(String body) {
        return new Object[]{200, body};
    }

    private static Object[] error(int status, String message) {
        return new Object[]{status, "{\"error\":" + GSON.toJson(message) + "}"};
    }

    /**
     * A stored news item: its file text, served as is, and its parsed fields.
     */
    private static class NewsItem {
        final String text;
        final Map<?, ?> fields;

        NewsItem(String text) {
            this.text = text.trim();
            this.fields = GSON.fromJson(text, Map.class);
        }

        String field(String name) {
            Object value = fields.get(name);
            return value == null ? null : value.toString();
        }

        long number(String name) {
            Object value = fields.get(name);
            return value instanceof Number ? ((Number) value).longValue() : 0L;
        }
    }
}
