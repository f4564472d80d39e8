// Stand-in for the licence server that LizensSystem asks: on 127.0.0.1 it refuses every request with HTTP 403 and an empty body, always.
package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

public class LicenceServer {
    private HttpServer server;

    // Binds 127.0.0.1:port (0 = any free port) and returns the bound port.
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
        });
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = new LicenceServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Licence server refusing every request on 127.0.0.1:" + port);
    }
}
