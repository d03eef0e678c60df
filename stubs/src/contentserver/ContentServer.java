// Stand-in for the content hosts that the app's URLs name (www.files.example, files.example,
// newsfeed.example, www.newsfeed.example and img.youtube.com), which cannot be had here.
// A small HTTP server on 127.0.0.1 that answers each GET with the file at <folder>/<path of the
// request>, or 404. The app reaches it through the JVM's standard proxy setting, so its own
// URLs stay as written: all the hosts stand for this one server, and the path alone picks the file.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {
    private final File root;
    private final HttpServer server;

    public ContentServer(File root) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** Points the JVM's HTTP proxy at this server, for the connections opened from now on. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        // A proxy request carries the whole URL; only its path names the file.
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        boolean found = exchange.getRequestMethod().equals("GET") && file.isFile()
                && file.getPath().startsWith(root.getPath() + File.separator);
        byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
