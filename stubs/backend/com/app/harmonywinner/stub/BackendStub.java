/*
 * Answers each HTTP request in handle(), which reads the whole body and gathers fields either from
 * a multipart body or from the query string plus a URL-encoded body, then picks its reply by the
 * last path segment. The teams, contests, admins and winners tables live in data and are loaded
 * once from JSON. Adds, edits and deletes change those lists in memory, and uploaded photos are
 * kept in photos under the key wid_filename and served from /photos/. lastWid starts at the
 * highest wid in the file, so added winners get the numbers after it. handle is synchronized, so
 * two requests are never served at once.
 */
package com.app.harmonywinner.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's PHP backend, which can't be had here. It serves every endpoint of
 * ApiInterface, PdflistDownload.php and the winners' photos on 127.0.0.1, over the teams,
 * contests and admins of a data file (stubs/backend/data.json) and the winners and photos that
 * the app adds, edits and deletes. Requests are told apart by the last part of their path, so a
 * request sent through it as a proxy (an absolute address) is answered too.
 */
public class BackendStub implements HttpHandler {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private final Gson gson = new Gson();
    private final Map<String, List<Map<String, String>>> data;
    private final Map<String, byte[]> photos = new HashMap<>();
    private final HttpServer server;
    private int lastWid;

    public BackendStub(Reader dataFile) throws IOException {
        data = gson.fromJson(dataFile, new TypeToken<Map<String, List<Map<String, String>>>>() {}.getType());
        for (Map<String, String> winner : data.get("winners")) {
            lastWid = Math.max(lastWid, Integer.parseInt(winner.get("wid")));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts the stand-in on the shipped data file. */
    public static BackendStub start() throws IOException {
        try (Reader reader = new FileReader("stubs/backend/data.json")) {
            return new BackendStub(reader);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The address that Config.domain takes. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> fields = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + 9), fields, files);
        } else {
            readForm(exchange.getRequestURI().getRawQuery(), fields);
            readForm(new String(body, StandardCharsets.UTF_8), fields);
        }
        Object reply;
        switch (name) {
            case "listTeam.php":
                reply = list(data.get("teams"));
                break;
            case "listContest.php":
                reply = list(data.get("contests"));
                break;
            case "listWinners.php":
                Map<String, Object> winners = list(select("winners", "cid", fields.get("cid")));
                winners.put("photopath", "http://127.0.0.1:" + port() + "/photos/");
                reply = winners;
                break;
            case "adminLogin.php":
                reply = login(fields);
                break;
            case "deleteWinnerData.php":
                reply = data.get("winners").removeAll(select("winners", "wid", fields.get("wid")))
                        ? status(true, "Winner deleted") : status(false, "No such winner");
                break;
            case "addWinner.php":
            case "editWinner.php":
                reply = saveWinner(name.equals("addWinner.php"), fields, files);
                break;
            case "PdflistDownload.php":
                send(exchange, "application/pdf", winnersPdf(fields.get("cid")));
                return;
            default:
                if (path.startsWith("/photos/") && photos.containsKey(name)) {
                    send(exchange, "application/octet-stream", photos.get(name));
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                }
                return;
        }
        send(exchange, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> status(boolean status, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("message", message);
        return reply;
    }

    /** A list answers its rows as data, or no data when it has none. */
    private Map<String, Object> list(List<Map<String, String>> rows) {
        Map<String, Object> reply = status(!rows.isEmpty(), rows.isEmpty() ? "No record found" : "Success");
        if (!rows.isEmpty()) {
            reply.put("data", rows);
        }
        return reply;
    }

    private List<Map<String, String>> select(String table, String key, String value) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : data.get(table)) {
            if (row.get(key).equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private Map<String, Object> login(Map<String, String> fields) {
        for (Map<String, String> admin : select("admins", "auname", fields.get("auname"))) {
            if (admin.get("aupassword").equals(fields.get("aupassword"))) {
                Map<String, Object> reply = status(true, "Login successful");
                reply.put("aid", admin.get("aid"));
                return reply;
            }
        }
        return status(false, "Invalid user name or password");
    }

    private Map<String, Object> saveWinner(boolean add, Map<String, String> fields, Map<String, byte[]> files) {
        List<Map<String, String>> teams = select("teams", "tid", fields.get("tid"));
        if (teams.isEmpty() || select("contests", "cid", fields.get("cid")).isEmpty()
                || isEmpty(fields.get("userid")) || isEmpty(fields.get("wname"))) {
            return status(false, "Please fill in all the fields");
        }
        Map<String, String> winner;
        if (add) {
            if (files.isEmpty()) {
                return status(false, "Please choose a photo");
            }
            winner = new LinkedHashMap<>();
            winner.put("wid", String.valueOf(++lastWid));
            data.get("winners").add(winner);
        } else {
            List<Map<String, String>> found = select("winners", "wid", fields.get("wid"));
            if (found.isEmpty()) {
                return status(false, "No such winner");
            }
            winner = found.get(0);
        }
        for (String key : new String[]{"cid", "tid", "userid", "wname"}) {
            winner.put(key, fields.get(key));
        }
        winner.put("tname", teams.get(0).get("tname"));
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            String photo = winner.get("wid") + "_" + file.getKey();
            photos.put(photo, file.getValue());
            winner.put("wphoto", photo);
        }
        return status(true, add ? "Winner added" : "Winner updated");
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** A one-page PDF that lists a contest's winners. */
    private byte[] winnersPdf(String cid) throws IOException {
        List<Map<String, String>> contest = select("contests", "cid", cid);
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage();
            document.addPage(page);
            try (PDPageContentStream text = new PDPageContentStream(document, page)) {
                text.beginText();
                text.setFont(PDType1Font.HELVETICA, 12);
                text.setLeading(18);
                text.newLineAtOffset(50, 740);
                text.showText((contest.isEmpty() ? "Contest " + cid : contest.get(0).get("cname")) + ": winners");
                int number = 0;
                for (Map<String, String> winner : select("winners", "cid", cid)) {
                    text.newLine();
                    text.showText(++number + ". " + winner.get("userid") + "  " + winner.get("wname") + "  " + winner.get("tname"));
                }
                text.endText();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }

    private static void readForm(String form, Map<String, String> fields) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] parts = pair.split("=", 2);
            fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** Splits a multipart body into its fields and its files (by file name). */
    private static void readMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        // ISO-8859-1 maps each byte to one char, so a file's bytes come back unchanged.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            String value = part.substring(headerEnd + 4, part.length() - 2);
            Matcher filename = FILENAME.matcher(part.substring(0, headerEnd));
            if (filename.find()) {
                files.put(filename.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
