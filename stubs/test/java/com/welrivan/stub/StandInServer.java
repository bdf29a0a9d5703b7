/*
 * Stand-in for the servers the program talks to (not part of this project), on loopback, in memory:
 *  - the game server: POST /guifeiServer/ucandroidlogin (sid), /fwlogin (welrivan_id), /miplogin
 *    (userinfo) answer {"username","pwd"}: the game account it keeps for that channel user,
 *    made on first sight;
 *  - the studio SDK's account server: POST /gameServer/channelReg and /channelLogin with a JSON body
 *    {"username","userpwd","appid"} answer {"errorCode","userid","username","errorInfo"} with the
 *    codes of com.welrivan.sdk.utils.Constants (1 success, 101 user exists, 201 no such user,
 *    202 wrong password);
 *  - GET /files/NAME serves the files of a folder, with Content-Length and byte Range.
 * Start: java stubs/test/java/com/welrivan/stub/StandInServer.java [PORT] [FOLDER]
 */
package com.welrivan.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    private final Map<String, String[]> gameAccounts = new ConcurrentHashMap<>();
    private final Map<String, String[]> sdkUsers = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(10000);
    private final File folder;

    private StandInServer(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8990;
        HttpServer server = start(port, new File(args.length > 1 ? args[1] : "."));
        System.out.println("stand-in server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts a server on loopback (port 0: any free port); its threads are daemons. */
    public static HttpServer start(int port, File folder) throws IOException {
        StandInServer handler = new StandInServer(folder);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/guifeiServer/", handler::gameLogin);
        server.createContext("/gameServer/", handler::account);
        server.createContext("/files/", handler::file);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    private void gameLogin(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body(ex).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String path = ex.getRequestURI().getPath();
        String key = path.endsWith("/ucandroidlogin") ? "uc:" + form.get("sid")
                : path.endsWith("/fwlogin") ? "fw:" + form.get("welrivan_id")
                : path.endsWith("/miplogin") ? "mi:" + form.get("userinfo") : null;
        if (key == null || key.endsWith(":null") || key.endsWith(":")) {
            send(ex, 400, "{\"error\":\"unknown channel user\"}");
            return;
        }
        String[] account = gameAccounts.computeIfAbsent(key, k -> new String[] {
                "player" + ids.incrementAndGet(), UUID.randomUUID().toString().substring(0, 8)});
        System.out.println("stand-in server: " + key + " -> " + account[0]);
        send(ex, 200, "{\"username\":\"" + account[0] + "\",\"pwd\":\"" + account[1] + "\"}");
    }

    private void account(HttpExchange ex) throws IOException {
        String json = body(ex);
        String username = field(json, "username");
        String userpwd = field(json, "userpwd");
        String[] user = sdkUsers.get(username);
        int code;
        if (ex.getRequestURI().getPath().endsWith("/channelReg")) {
            if (user != null) {
                code = 101;
            } else {
                user = new String[] {String.valueOf(ids.incrementAndGet()), userpwd};
                sdkUsers.put(username, user);
                code = 1;
            }
        } else {
            code = user == null ? 201 : user[1].equals(userpwd) ? 1 : 202;
        }
        String info = code == 1 ? "成功" : code == 101 ? "用户已存在" : code == 201 ? "用户不存在" : "密码错误";
        System.out.println("stand-in server: " + ex.getRequestURI().getPath() + " " + username + " -> " + code);
        send(ex, 200, "{\"errorCode\":" + code + ",\"userid\":\"" + (code == 1 ? user[0] : "")
                + "\",\"username\":\"" + username + "\",\"errorInfo\":\"" + info + "\"}");
    }

    private void file(HttpExchange ex) throws IOException {
        File file = new File(folder, ex.getRequestURI().getPath().substring("/files/".length()));
        if (!file.isFile() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
            send(ex, 404, "not found");
            return;
        }
        long start = 0;
        long end = file.length() - 1;
        int status = 200;
        // A suffix range such as bytes=-500 does not match, so the whole file comes back with 200;
        // HTTP defines it as the last 500 bytes.
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (range.matches()) {
            start = Long.parseLong(range.group(1));
            if (!range.group(2).isEmpty()) {
                end = Math.min(end, Long.parseLong(range.group(2)));
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + file.length());
        }
        byte[] data = new byte[(int) Math.max(0, end - start + 1)];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(start);
            raf.readFully(data);
        }
        send(ex, status, data);
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, status, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] data) throws IOException {
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
