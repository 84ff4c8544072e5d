// STAND-IN: the vendor's server (https://www.vendor.example/mmime/...), which cannot be reached here.
// A small local HTTPS server that answers the app's requests from its own data files: a request for
// /mmime/NAME.php?kind=KIND is answered with data/NAME_KIND.xml or .txt, or data/NAME.xml or .txt.
// The app reaches it through the JVM's proxy setting (https.proxyHost/https.proxyPort pointing here):
// the port takes CONNECT requests and tunnels them to the HTTPS server, so the app's code keeps its
// own address. The server's certificate, for www.vendor.example, is made with the JDK's keytool
// when the first server starts, and this JVM's HTTPS connections are set to trust it.
// Run alone: java -cp target/test-classes vendor.VendorServer [port] [data folder]
package vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class VendorServer {
    private static SSLContext tls;
    private final HttpsServer server;
    private final ServerSocket proxy;
    private final Thread acceptor;
    private final File data;

    public VendorServer(int port, File data) throws IOException {
        this.data = data;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/mmime/", this::answer);
        server.start();
        proxy = new ServerSocket();
        proxy.setReuseAddress(true);
        proxy.bind(new InetSocketAddress(loopback, port));
        acceptor = daemon(() -> {
            try {
                while (true) {
                    Socket client = proxy.accept();
                    daemon(() -> tunnel(client));
                }
            } catch (IOException closed) {
                // stop() closed the port
            }
        });
    }

    /** A key pair for www.vendor.example, made once, and this JVM's HTTPS connections trusting it. */
    private static synchronized SSLContext tls() throws IOException {
        if (tls != null) {
            return tls;
        }
        char[] password = "vendor-stand-in".toCharArray();
        File store = new File(Files.createTempDirectory("vendor").toFile(), "vendor.p12");
        try {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-alias", "vendor", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=www.vendor.example", "-ext", "SAN=dns:www.vendor.example",
                    "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", new String(password), "-keypass", new String(password))
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(store.toPath())) {
                keys.load(in, password);
            }
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("vendor", keys.getCertificate("vendor"));
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            tls = context;
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static Thread daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /** Answers a CONNECT request and joins the client to the HTTPS server; other requests are refused. */
    private void tunnel(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.append((char) b);
            }
            OutputStream out = c.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (Socket s = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                daemon(() -> pipe(in, s));
                pipe(s.getInputStream(), c);
            }
        } catch (IOException ended) {
            // either side closed the tunnel
        }
    }

    /** Copies from in to the socket until in ends, then ends the socket's output. */
    private static void pipe(InputStream in, Socket to) {
        try {
            in.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ended) {
            // either side closed the tunnel
        }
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
        try {
            proxy.close();
            // the port is free only once the accepting thread has left accept()
            acceptor.join();
        } catch (IOException | InterruptedException ignored) {
            // already closed
        }
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File folder = new File(args.length > 1 ? args[1] : "stubs/vendor/data");
        new VendorServer(port, folder);
        System.out.println("vendor stand-in (CONNECT proxy to HTTPS) on 127.0.0.1:" + port + ", serving " + folder);
    }
}
