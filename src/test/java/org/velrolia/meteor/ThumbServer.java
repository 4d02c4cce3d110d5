package org.velrolia.meteor;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * The radar server's /images/thumb on 127.0.0.1 for a test: one image with its frame date and
 * coming-hour levels; meteor.server points MeteorLoader at it until close.
 */
public final class ThumbServer implements AutoCloseable {
    private final HttpServer server;

    public ThumbServer(byte[] png, String nextQuery) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(MeteorLoader.URI_THUMB, exchange -> {
            exchange.getResponseHeaders().add(Constants.HEADER_DATE, "20261217.1530");
            exchange.getResponseHeaders().add(Constants.HEADER_FUTURE_LEVELS, "0,3,7,10,13,15");
            if (nextQuery != null) {
                exchange.getResponseHeaders().add(Constants.HEADER_NEXTQ, nextQuery);
            }
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        System.setProperty(ServerConfig.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty(ServerConfig.PROPERTY);
    }
}
