// Stand-in for the app server (the real one can't be had): a small working replacement on this machine.
// It answers the app's form POSTs (and GETs) to <address>app-json/<name> with JSON holding an int "status",
// as control/net/NetClient reads them, and keeps its data in memory. Each part of the app adds the paths it
// calls in its own file (a class with a constructor taking the AppServer, named in PARTS); a part class that
// isn't there is skipped. Tests and the start command start it on a free loopback port and point
// AppSettings at address().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AppServer {

    /** One path of the server: the form fields in, the reply out. */
    public interface Path {
        JSONObject handle(Map<String, String> form) throws Exception;
    }

    /** The part classes that add paths, each in its own file. */
    static final String[] PARTS = {
            "standin.AccountPaths", "standin.MainPaths", "standin.RoomPaths", "standin.IrPaths",
            "standin.DevicePaths", "standin.ScenePaths", "standin.RouterPaths", "standin.CameraPaths",
            "standin.OutdoorCameraPaths", "standin.FilePaths" };

    private final HttpServer http;
    private final Map<String, Path> paths = new ConcurrentHashMap<String, Path>();
    private final Map<Class<?>, Object> parts = new ConcurrentHashMap<Class<?>, Object>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, String> fileTypes = new ConcurrentHashMap<String, String>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
    /** Every call in order: the path name and its form, for tests to look at. */
    public final List<Map<String, String>> calls = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private AppServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
    }

    public static AppServer start() throws IOException {
        AppServer server = new AppServer();
        server.addParts();
        server.http.start();
        return server;
    }

    /** Forgets all data, calls, files and uploads and makes the parts anew, on the same port. */
    public synchronized void reset() {
        paths.clear();
        parts.clear();
        files.clear();
        fileTypes.clear();
        uploads.clear();
        calls.clear();
        addParts();
    }

    private void addParts() {
        for (String name : PARTS) {
            try {
                part(Class.forName(name));
            } catch (ClassNotFoundException absent) {
                // that part adds no paths yet
            }
        }
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port/ , what AppSettings.serverAddress holds. */
    public String address() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void path(String name, Path path) {
        paths.put(name, path);
    }

    /** Serves the bytes at GET <address>files/<name>; returns that URL. */
    public String file(String name, byte[] bytes, String contentType) {
        files.put(name, bytes);
        fileTypes.put(name, contentType);
        return address() + "files/" + name;
    }

    /** The bytes of the file part last uploaded (multipart/form-data) under the given field name, or null. */
    public byte[] upload(String field) {
        return uploads.get(field);
    }

    /** The part object of the given class, made on first use with the server handed in. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T part(Class<T> type) {
        Object part = parts.get(type);
        if (part == null) {
            try {
                part = type.getConstructor(AppServer.class).newInstance(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            parts.put(type, part);
        }
        return (T) part;
    }

    /** The forms of the calls made to the named path, oldest first. */
    public List<Map<String, String>> callsTo(String name) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        synchronized (calls) {
            for (Map<String, String> call : calls) {
                if (name.equals(call.get("path"))) {
                    found.add(call);
                }
            }
        }
        return found;
    }

    public static JSONObject status(int status) {
        try {
            return new JSONObject().put("status", status);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().getRawPath();
        String name = uri.substring(uri.lastIndexOf('/') + 1);
        if (uri.startsWith("/files/")) {
            byte[] bytes = files.get(name);
            exchange.getResponseHeaders().set("Content-Type", bytes == null ? "text/plain" : fileTypes.get(name));
            exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
            if (bytes != null) {
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
            return;
        }
        Map<String, String> form = new LinkedHashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), form);
        byte[] request = read(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            multipart(request, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim(), form);
        } else {
            parse(new String(request, StandardCharsets.UTF_8), form);
        }
        Map<String, String> call = new LinkedHashMap<String, String>(form);
        call.put("path", name);
        calls.add(call);
        Path path = paths.get(name);
        int code = 200;
        String body;
        if (path == null) {
            code = 404;
            body = "no such path: " + name;
        } else {
            try {
                body = path.handle(form).toString();
            } catch (Exception e) {
                code = 500;
                body = String.valueOf(e);
            }
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Text parts go into the form; a file part puts its file name in the form and its bytes in uploads. */
    private void multipart(byte[] body, String boundary, Map<String, String> form) {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, mark, 0);
        while (at >= 0) {
            int start = at + mark.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, mark, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // the CRLF before the next boundary
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            String field = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (field != null) {
                if (fileName != null) {
                    form.put(field, fileName);
                    uploads.put(field, data);
                } else {
                    form.put(field, new String(data, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attribute(String head, String key) {
        String marker = key + "=\"";
        int at = head.indexOf("; " + marker);
        if (at < 0) {
            return null;
        }
        int from = at + 2 + marker.length();
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
