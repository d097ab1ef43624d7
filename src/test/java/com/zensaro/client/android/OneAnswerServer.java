/*
 * Starts an HttpServer on a free loopback port when constructed and answers every path the same
 * way until stop is called; address gives the base URL to point a client at.
 */
package com.zensaro.client.android;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A web server on a loopback port that gives every request the same answer: a status, a body (none
 * when empty) and a payloadHash header. For the answers that the web-services replacement never
 * gives.
 */
public class OneAnswerServer {

    private final HttpServer server;

    public OneAnswerServer(final int status, String body, final String payloadHash) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which address reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("payloadHash", payloadHash);
            // A length of -1 sends no body; otherwise the declared length counts UTF-8 bytes, not
            // characters.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    public String address() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
