/*
 * Stand-in server (not the real one): a small replacement for the quiz service, the in-house
 * service (app users, chat, question reports, campaigns) and the web pages, which cannot be had
 * here. It answers only the calls the app makes, from its own data in stubs/data and stubs/files.
 *
 * Start from the repository root:  java stubs/StandInServer.java [port]   (default 8089)
 * The app keeps its own URLs; the JVM's proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=port) sends them here, so requests arrive with absolute URLs and are answered by
 * their path. Text fields go out encoded as the app reads them (each character shifted up by its
 * index plus the text's length); dates and numbers stay plain.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads the groups, categories, questions and campaigns tables from tab-separated files before the
 * listener starts, then sends each request through the synchronized handle, so changes to the
 * shared maps and lists happen one request at a time. The path prefix picks the quiz, common or
 * campaign handler. Those handlers choose an action from ActionName, and an unknown action gets a
 * 400. Any other path is served as a file from under the files folder. Users, usage counts,
 * question reports and chats are held only in memory and are gone when the process ends. Chats are
 * keyed by UDC and Token together, and a RuntimeException in any handler becomes a 500 reply.
 */
public class StandInServer {

    static final String QUIZ_PATH = "/api/AppApiQuiz/";
    static final String COMMON_PATH = "/api/InHouseCommon/";
    static final String CAMPAIGN_PATH = "/api/InHouseCampaign/";
    static final Set<String> TEXT_FIELDS = Set.of("_GroupName", "_CategoryName", "_Details", "_ImagePath",
            "_ForeColor", "_BackColor", "_Question", "_Option_A", "_Option_B", "_Option_C", "_Option_D", "_Answer");
    static final Set<String> NUMBER_FIELDS = Set.of("_GroupId", "_CategoryId", "_QuestionId", "_IsActive", "_LangId",
            "_Order", "_Collection", "_IsLatest", "_CampaignId", "_From");

    static Path base;
    static List<Map<String, String>> groups, categories, questions, campaigns;
    static final Map<String, Map<String, String>> users = new HashMap<>();
    static final Map<String, Integer> usage = new HashMap<>();
    static final List<Map<String, String>> reports = new ArrayList<>();
    static final Map<String, List<Map<String, String>>> chats = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        base = Paths.get(System.getProperty("stubs.dir", "stubs"));
        groups = readTable("groups.tsv");
        categories = readTable("categories.tsv");
        questions = readTable("questions.tsv");
        campaigns = readTable("campaigns.tsv");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        System.out.println("Stand-in server listening on 127.0.0.1:" + port);
    }

    static List<Map<String, String>> readTable(String name) throws IOException {
        List<String> lines = Files.readAllLines(base.resolve("data").resolve(name), StandardCharsets.UTF_8);
        String[] keys = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isEmpty()) continue;
            String[] values = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < keys.length; i++) row.put(keys[i], values[i]);
            rows.add(row);
        }
        return rows;
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        Map<String, String> query = parseQuery(uri.getRawQuery());
        System.out.println(exchange.getRequestMethod() + " " + uri);
        try {
            if (path.startsWith(QUIZ_PATH)) quiz(exchange, query);
            else if (path.startsWith(COMMON_PATH)) common(exchange, query);
            else if (path.startsWith(CAMPAIGN_PATH)) campaign(exchange, query);
            else file(exchange, path);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            send(exchange, 500, "text/plain", ex.toString());
        }
    }

    static void quiz(HttpExchange exchange, Map<String, String> q) throws IOException {
        switch (q.getOrDefault("ActionName", "")) {
            case "getAllGroupAndCategory":
                send(exchange, 200, "application/json", "{\"_Group\":" + toJson(newer(groups, q.get("GroupLastUpdated")))
                        + ",\"_Category\":" + toJson(newer(categories, q.get("LastUpdated"))) + "}");
                break;
            case "getAllQuestions":
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> row : newer(questions, q.get("LastUpdated"))) {
                    if (row.get("_CategoryId").equals(q.get("CategoryId")) && row.get("_LangId").equals(q.get("LangId")))
                        rows.add(row);
                }
                send(exchange, 200, "application/json", toJson(rows));
                break;
            default:
                send(exchange, 400, "text/plain", "Unknown ActionName");
        }
    }

    /** Rows whose _LastUpdated sorts after the given date; an empty or missing date gives all rows. */
    static List<Map<String, String>> newer(List<Map<String, String>> rows, String after) {
        List<Map<String, String>> result = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (after == null || after.isEmpty() || row.get("_LastUpdated").compareTo(after) > 0) result.add(row);
        }
        return result;
    }

    static void common(HttpExchange exchange, Map<String, String> q) throws IOException {
        String user = q.get("UDC") + "|" + q.get("Token");
        switch (q.getOrDefault("ActionName", "")) {
            case "RegisterAppUser":
                Map<String, String> details = new LinkedHashMap<>();
                for (String key : new String[]{"Token", "UDC", "PackageName", "AppVersion"}) details.put(key, q.get(key));
                users.put(q.get("UDC"), details);
                send(exchange, 200, "text/plain", "1");
                break;
            case "RecordAppUsage":
                usage.merge(q.get("UDC") + "|" + q.get("PackageName"), 1, Integer::sum);
                send(exchange, 200, "text/plain", "1");
                break;
            case "InsertFlagQuestion":
                reports.add(q);
                send(exchange, 200, "text/plain", "1");
                break;
            case "InsertChat":
                Map<String, String> chat = new LinkedHashMap<>();
                chat.put("_From", q.getOrDefault("ChatType", "1"));
                chat.put("_Data", q.getOrDefault("Data", ""));
                chat.put("_Date", LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
                chats.computeIfAbsent(user, k -> new ArrayList<>()).add(chat);
                send(exchange, 200, "text/plain", "1");
                break;
            case "GetAllChats":
                send(exchange, 200, "application/json", toJson(chats.getOrDefault(user, List.of())));
                break;
            case "ClearChat":
                chats.remove(user);
                send(exchange, 200, "text/plain", "1");
                break;
            default:
                send(exchange, 400, "text/plain", "Unknown ActionName");
        }
    }

    static void campaign(HttpExchange exchange, Map<String, String> q) throws IOException {
        for (Map<String, String> row : campaigns) {
            if ("GetCampaign".equals(q.get("ActionName")) && row.get("_AdUnitId").equals(q.get("AdUnitId"))) {
                send(exchange, 200, "application/json", "{\"_CampaignId\":" + row.get("_CampaignId")
                        + ",\"_DataLink\":" + quote(row.get("_DataLink")) + ",\"_Link\":" + quote(row.get("_Link")) + "}");
                return;
            }
        }
        send(exchange, 404, "text/plain", "No campaign");
    }

    static void file(HttpExchange exchange, String path) throws IOException {
        Path files = base.resolve("files").normalize();
        Path file = files.resolve(path.substring(1)).normalize();
        if (!file.startsWith(files) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found");
            return;
        }
        // Pictures go out as plain bytes: the app reads them with URLConnection.getContent(), which
        // Android answers with the stream but the JVM host turns into an image object for image/*.
        String type = file.toString().endsWith(".png") ? "application/octet-stream" : "text/html; charset=utf-8";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    static String toJson(List<Map<String, String>> rows) {
        StringBuilder json = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            if (json.length() > 1) json.append(',');
            json.append('{');
            boolean first = true;
            for (Map.Entry<String, String> field : row.entrySet()) {
                if (!first) json.append(',');
                first = false;
                String value = field.getValue();
                json.append(quote(field.getKey())).append(':');
                if (NUMBER_FIELDS.contains(field.getKey())) json.append(value);
                else json.append(quote(TEXT_FIELDS.contains(field.getKey()) ? encode(value) : value));
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    /** The data encoding the app reads back with Utils.Read. */
    static String encode(String text) {
        StringBuilder out = new StringBuilder();
        int len = text.length();
        for (int i = 0; i < len; i++) out.append((char) (text.charAt(i) + i + len));
        return out.toString();
    }

    static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20 || (c >= 0x7f && c < 0xa0)) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type + (type.contains("charset") ? "" : "; charset=utf-8"), body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
