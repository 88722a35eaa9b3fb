package com.tencent.bugly;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the crash-report service that the Bugly SDK (com.tencent.bugly:crashreport, started
 * by TaskManager.initBugly) uploads its start-up and crash records to. It runs on this machine
 * (point the SDK at it with the system property bugly.server.url) and keeps the body of every
 * upload as it arrives; it answers each with an empty 200. The SDK's own record format is not read.
 */
public class CrashReportStandInServer {

    private final HttpServer server;
    private final List<byte[]> uploads = Collections.synchronizedList(new ArrayList<>());

    public CrashReportStandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            uploads.add(read(exchange.getRequestBody()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    /** The upload address to give the SDK. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/rqd/async";
    }

    public List<byte[]> uploads() {
        return new ArrayList<>(uploads);
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
