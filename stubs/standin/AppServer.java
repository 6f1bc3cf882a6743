// Stand-in for the app server (the real one can't be had): a small working replacement on this machine.
// It answers the app's form POSTs (and GETs) to <address>app-json/<name> with JSON holding an int "status",
// as control/net/NetClient reads them, and keeps its data in memory. Each part of the app adds the paths its
// jobs call in its own file (a class with a constructor taking the AppServer, named in PARTS); a part class that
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
    /** Every call in order: the path name and its form, for tests to look at. */
    public final List<Map<String, String>> calls = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private AppServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
    }

    public static AppServer start() throws IOException {
        AppServer server = new AppServer();
        for (String name : PARTS) {
            try {
                server.part(Class.forName(name));
            } catch (ClassNotFoundException absent) {
                // that part adds no paths yet
            }
        }
        server.http.start();
        return server;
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
        Map<String, String> form = new LinkedHashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), form);
        parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), form);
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

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
