/*
 * Starts an HTTP server on a loopback port picked by the system and puts its base URL in the
 * ebz.hybrid.server.url system property, which HybridTesting.post reads. Tests register a canned
 * body for each path through answer, let the screen under test send its requests, then read the
 * requests list to see what arrived. close stops the server and clears the property, so the class
 * fits in a try-with-resources block and later tests don't point at a stopped port.
 */
package com.ralvolio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * A server on this machine's loopback for tests of the hybrid screens: each path answers the
 * body the test gives it, and the app's server setting points here while it runs.
 */
public class LoopbackServer implements AutoCloseable {
    private final HttpServer server;
    /**
     * Register every answer before the screen sends its request, or that path gets the 404 failure
     * body.
     */
    private final Map<String, String> answers = new HashMap<String, String>();
    /** Each request as "path body", in arrival order. */
    public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<String>();

    public LoopbackServer() throws IOException {
        // Port 0 lets the system choose a free port; the port actually bound is read back once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The \A delimiter makes the whole body a single token; an empty body has no
                // token, so only the path and a space are recorded.
                Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                requests.add(exchange.getRequestURI().getPath() + " " + (in.hasNext() ? in.next() : ""));
                String body = answers.get(exchange.getRequestURI().getPath());
                // A path with no registered answer gets a JSON failure body with status 404
                // instead of an empty reply.
                byte[] bytes = (body == null ? "{\"success\":false,\"errorMessage\":\"no such path\"}" : body)
                        .getBytes("UTF-8");
                exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        System.setProperty("ebz.hybrid.server.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public LoopbackServer answer(String path, String body) {
        answers.put(path, body);
        return this;
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty("ebz.hybrid.server.url");
    }
}
