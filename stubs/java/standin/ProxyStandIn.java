// Stand-in for an authenticating HTTP proxy, for tests: it asks for Basic proxy credentials and
// serves CONNECT only, since every address the library calls is https. It is not a real proxy.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProxyStandIn {
    private final ServerSocket serverSocket;
    private final String expectedAuthorization;
    private final List<String> connectTargets = new CopyOnWriteArrayList<>();

    private ProxyStandIn(String userName, String password) throws IOException {
        this.expectedAuthorization = "Basic " + Base64.getEncoder()
                .encodeToString((userName + ":" + password).getBytes(StandardCharsets.UTF_8));
        this.serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        startDaemon(this::accept);
    }

    /**
     * Listens on a free port of the loopback address.
     */
    public static ProxyStandIn start(String userName, String password) throws IOException {
        return new ProxyStandIn(userName, password);
    }

    public String getHost() {
        return serverSocket.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * Each CONNECT target served, as host:port.
     */
    public List<String> connectTargets() {
        return connectTargets;
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket client = serverSocket.accept();
                startDaemon(() -> serve(client));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serve(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            String requestLine;
            // One connection may carry a refused request and then its retry with credentials.
            while (!(requestLine = readLine(in)).isEmpty()) {
                String authorization = null;
                for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                    if (header.toLowerCase().startsWith("proxy-authorization:")) {
                        authorization = header.substring("proxy-authorization:".length()).trim();
                    }
                }
                String[] parts = requestLine.split(" ");
                if (!expectedAuthorization.equals(authorization)) {
                    write(out, "HTTP/1.1 407 Proxy Authentication Required\r\n"
                            + "Proxy-Authenticate: Basic realm=\"proxy stand-in\"\r\nContent-Length: 0\r\n\r\n");
                } else if (!"CONNECT".equals(parts[0])) {
                    write(out, "HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n");
                    return;
                } else {
                    int colon = parts[1].lastIndexOf(':');
                    // Resolved through the JVM, so jdk.net.hosts.file applies.
                    try (Socket target = new Socket(parts[1].substring(0, colon), Integer.parseInt(parts[1].substring(colon + 1)))) {
                        connectTargets.add(parts[1]);
                        write(out, "HTTP/1.1 200 Connection established\r\n\r\n");
                        startDaemon(() -> pipe(target, client));
                        pipe(client, target);
                    }
                    return;
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /**
     * Copies bytes until either side closes, then closes both.
     */
    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // one side closed
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static void startDaemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /**
     * Reads one header line byte by byte, so nothing after the request head is taken from the
     * stream; an empty string at the end of the stream.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }
}
