// STAND-IN: the vendor's server (http://www.vendor.example/mmime/...), which cannot be reached here.
// A small local HTTP server that answers the app's requests from its own data files: a request for
// /mmime/NAME.php?kind=KIND is answered with data/NAME_KIND.xml or .txt, or data/NAME.xml or .txt.
// The app reaches it through the JVM's proxy setting (http.proxyHost/http.proxyPort pointing here),
// so the app's code keeps its own address.
// Run alone: java -cp target/test-classes vendor.VendorServer [port] [data folder]
package vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class VendorServer {
    private final HttpServer server;
    private final File data;

    public VendorServer(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/mmime/", this::answer);
        server.start();
    }

    private File find(String name) {
        for (String ext : new String[] {".xml", ".txt"}) {
            File file = new File(data, name + ext);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
        String query = exchange.getRequestURI().getQuery();
        String kind = "";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("kind=")) {
                kind = pair.substring(5);
            }
        }
        File file = find(name + "_" + kind);
        if (file == null) {
            file = find(name);
        }
        byte[] body = file == null ? new byte[0] : Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type",
                file != null && file.getName().endsWith(".xml") ? "text/xml; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File folder = new File(args.length > 1 ? args[1] : "stubs/vendor/data");
        new VendorServer(port, folder);
        System.out.println("vendor stand-in on 127.0.0.1:" + port + ", serving " + folder);
    }
}
