// Stands in for the remote HTTP content APIs the code calls (weather, news, movies, jokes, lottery, exchange
// rates, fuel prices, football, today in history, server time, astro, car limits, wallpapers): a small HTTP/1.1
// server on 127.0.0.1 (ephemeral port) that answers the paths those APIs use with bodies of the shape the code
// parses, built from each request (see ApiResponses). Every value is a placeholder computed from the request,
// marked as such, never real data. Runs on daemon threads and stops with the JVM. Start it and point
// RequestUtil's "api.host" setting at it with LocalApiServer.startAndPoint().
package com.lormelia.devserver;

import com.dravovo.mdroid.tools.RequestUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class LocalApiServer {

    private static ServerSocket sServer;
    private static String sBaseUrl;

    /**
     * Starts the server once per class loader; returns its base URL, e.g. http://127.0.0.1:41234
     */
    public static synchronized String start() {
        if (sBaseUrl != null) {
            return sBaseUrl;
        }
        try {
            sServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        sBaseUrl = "http://127.0.0.1:" + sServer.getLocalPort();
        final ExecutorService workers = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "local-api-worker");
            t.setDaemon(true);
            return t;
        });
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    final Socket socket = sServer.accept();
                    workers.execute(() -> handle(socket));
                } catch (IOException e) {
                    return;
                }
            }
        }, "local-api-server");
        acceptor.setDaemon(true);
        acceptor.start();
        return sBaseUrl;
    }

    /**
     * Starts the server and points RequestUtil's hosts at it; returns the base URL
     */
    public static String startAndPoint() {
        String base = start();
        System.setProperty(RequestUtil.KEY_API_HOST, base);
        return base;
    }

    /**
     * Points RequestUtil's hosts at a closed local port, so every call fails at once without the internet
     * (the "server off" case); returns that base URL
     */
    public static String pointNowhere() {
        String base;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            base = "http://127.0.0.1:" + s.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(RequestUtil.KEY_API_HOST, base);
        return base;
    }

    private static void handle(Socket socket) {
        try {
            socket.setSoTimeout(10000);
            InputStream in = socket.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            Map<String, String> headers = new HashMap<>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int i = line.indexOf(':');
                if (i > 0) {
                    headers.put(line.substring(0, i).trim().toLowerCase(Locale.ROOT), line.substring(i + 1).trim());
                }
            }
            byte[] body = readBody(in, headers);
            String[] parts = requestLine.split(" ");
            String target = parts.length > 1 ? parts[1] : "/";
            int q = target.indexOf('?');
            String path = q >= 0 ? target.substring(0, q) : target;
            Map<String, String> params = new LinkedHashMap<>();
            if (q >= 0) {
                parseForm(target.substring(q + 1), params);
            }
            String type = headers.get("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String host = headers.containsKey("x-api-host") ? headers.get("x-api-host") : headers.get("host");
            ApiResponses.Reply reply = path.startsWith("/bmob/files/") ? uploadedFile(path.substring(12))
                    : new ApiResponses(sBaseUrl, host, path, params).reply();
            send(socket.getOutputStream(), reply);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * A file "uploaded" through the cloud stand-in's BmobFile, which names its folder in "bmob.files.dir"
     */
    private static ApiResponses.Reply uploadedFile(String name) throws IOException {
        File f = new File(System.getProperty("bmob.files.dir", ""), name);
        // Any file found goes out as image/jpeg whatever its contents, and a name with a slash
        // gets 404, so only files directly in that folder are served.
        if (name.contains("/") || !f.isFile()) {
            return new ApiResponses.Reply(404, "text/plain", new byte[0]);
        }
        return new ApiResponses.Reply(200, "image/jpeg", Files.readAllBytes(f.toPath()));
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                out.write(c);
            }
        }
        if (c == -1 && out.size() == 0) {
            return null;
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // After the zero-size chunk only one more line is read, so trailer fields that HTTP/1.1
        // allows are not parsed; the socket is closed after the reply anyway.
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            while (true) {
                String size = readLine(in);
                int n = size == null ? 0 : Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    readLine(in);
                    break;
                }
                copy(in, out, n);
                readLine(in);
            }
        } else if (headers.containsKey("content-length")) {
            copy(in, out, Integer.parseInt(headers.get("content-length")));
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, int n) throws IOException {
        byte[] buf = new byte[4096];
        while (n > 0) {
            int r = in.read(buf, 0, Math.min(buf.length, n));
            if (r == -1) {
                break;
            }
            out.write(buf, 0, r);
            n -= r;
        }
    }

    private static void parseForm(String s, Map<String, String> params) throws IOException {
        for (String pair : s.split("&")) {
            if (pair.trim().isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i >= 0 ? pair.substring(0, i) : pair;
            String v = i >= 0 ? pair.substring(i + 1) : "";
            params.put(URLDecoder.decode(k, "UTF-8").trim(), URLDecoder.decode(v, "UTF-8").trim());
        }
    }

    private static void send(OutputStream out, ApiResponses.Reply reply) throws IOException {
        // Any status other than 200 is sent with the phrase Not Found, and every reply closes the
        // connection, so each socket serves exactly one request.
        String head = "HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: " + reply.contentType + "\r\n"
                + "Content-Length: " + reply.body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(reply.body);
        out.flush();
    }

    /**
     * A solid-colour RGB PNG, the colour taken from the seed
     */
    static byte[] png(String seed, int w, int h) {
        int hash = seed.hashCode();
        byte r = (byte) (0x40 + ((hash >> 16) & 0x7f)), g = (byte) (0x40 + ((hash >> 8) & 0x7f)), b = (byte) (0x40 + (hash & 0x7f));
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, p = 0; y < h; y++) {
            raw[p++] = 0;
            for (int x = 0; x < w; x++) {
                raw[p++] = r;
                raw[p++] = g;
                raw[p++] = b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }
}
