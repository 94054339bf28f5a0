package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's server (it can't be had): a small HTTP server on this machine. Each POST to
 * /apps/NAME.php (feedback, token, referrer, password) is stored as one line in DIR/NAME.log; for the password
 * request (milkmgmtpwd.php) the mail it would send to the registered address is written to DIR/outbox/EMAIL.txt.
 * Run: java -cp target/classes appserver.AppServer [port] [dir]; point the app at it with
 * -Dappserver.address=http://127.0.0.1:PORT (utils.HttpHelper).
 */
public class AppServer {

    private final HttpServer server;
    private final File dir;

    public AppServer(int port, File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/apps/", this::handle);
    }

    public AppServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
        String body = read(exchange.getRequestBody());
        int status = 200;
        String answer = "{\"status\":\"success\"}";
        if (!"POST".equals(exchange.getRequestMethod()) || name.isEmpty()) {
            status = 405;
            answer = "{\"status\":\"error\"}";
        } else {
            append(new File(dir, name + ".log"), body.replace('\n', ' ') + "\n");
            if (name.equals("milkmgmtpwd")) {
                Map<String, String> form = form(body);
                File outbox = new File(dir, "outbox");
                outbox.mkdirs();
                append(new File(outbox, form.get("email") + ".txt"), "To: " + form.get("email")
                        + "\nSubject: Your Milk Management password\n\nYour password is: " + form.get("password") + "\n");
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private synchronized void append(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "target/appserver");
        new AppServer(port, dir).start();
        System.out.println("app server stand-in on http://127.0.0.1:" + port + ", storing in " + dir);
    }
}
