/*
 * Stand-in for the Neptune server (remote profiles, activations), which is not to be had: a com.sun.net.httpserver
 * program on 127.0.0.1 that decodes the request body laid out in unnamed.RequestBodyWrapper and answers
 * from its data file, stubs/neptune-server.txt (path relative to the project root).
 * Run: java -cp target/classes:<flatbuffers-java jar> org.neptune.server.NeptuneServer [port, default 8080]
 */
package org.neptune.server;

import com.google.flatbuffers.FlatBufferBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.MessageBase;

public final class NeptuneServer implements HttpHandler {
    public static final byte PROFILE = 91;
    public static final byte ACTIVATION = 92;

    /** One decoded request. */
    public static final class Request {
        public int version;
        public byte type;
        public String interfaceName;
        public byte networkType;
        public String userAgent;
        public String packageName;
        public String token;
        public String source;
        public final Map<String, Long> modules = new LinkedHashMap<>();
    }

    private static final class Module {
        long version;
        int interval;
        final List<String[]> items = new ArrayList<>();
    }

    private final Map<String, Module> data = new HashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private HttpServer server;
    /** The last request decoded. */
    public volatile Request last;

    public NeptuneServer() throws IOException {
        Module module = null;
        for (String line : Files.readAllLines(Paths.get("stubs/neptune-server.txt"))) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("module")) {
                module = new Module();
                module.version = Long.parseLong(f[2]);
                module.interval = Integer.parseInt(f[3]);
                data.put(f[1], module);
            } else if (f[0].equals("item")) {
                module.items.add(Arrays.copyOfRange(f, 1, f.length));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = new NeptuneServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Neptune stand-in server on http://127.0.0.1:" + port);
    }

    /** Starts on that port (0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/neptune", this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        try {
            Request request = decode(exchange.getRequestBody().readAllBytes());
            request.userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
            last = request;
            answer = answer(request);
        } catch (IOException | RuntimeException e) {
            answer = null;
        }
        exchange.sendResponseHeaders(answer != null ? 200 : 400, answer != null ? answer.length : -1);
        if (answer != null) {
            exchange.getResponseBody().write(answer);
        }
        exchange.close();
    }

    private static Request decode(byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        Request request = new Request();
        request.version = in.readUnsignedByte();
        request.type = in.readByte();
        switch (request.type) {
            case PROFILE:
                in.skipBytes(8); // CRC32 of the package name, signature hash
                break;
            case ACTIVATION:
                break;
            default:
                throw new IOException("unknown record type " + request.type);
        }
        request.interfaceName = in.readUTF();
        request.networkType = in.readByte();
        MessageBase root = new MessageBase().init(ByteBuffer.wrap(body, body.length - in.available(), in.available()));
        if (root.offset(4) != 0) {
            request.packageName = root.readTable(new MessageBase(), root.offset(4)).text(4);
        }
        MessageBase payload = root.offset(10) != 0 ? root.readTable(new MessageBase(), root.offset(10)) : null;
        if (request.type == ACTIVATION && payload != null) {
            request.source = payload.text(4);
        }
        if (request.type == PROFILE && payload != null) {
            request.token = payload.text(4);
            for (int i = 0; i < payload.vectorLength(6); i++) {
                MessageBase module = payload.readTable(new MessageBase(), payload.vectorElement(6, i));
                int offset = module.offset(6);
                request.modules.put(module.text(4), offset != 0 ? module.bb.getLong(offset + module.bbPos) : 0L);
            }
        }
        return request;
    }

    /** The response: result 12 when the client info has no package name, else 0. */
    private byte[] answer(Request request) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int result = request.packageName == null || request.packageName.isEmpty() ? 12 : 0;
        int list = request.type == PROFILE && result == 0 ? profile(builder, request) : 0;
        int name = builder.createString("neptune-stand-in");
        int message = builder.createString(result == 0 ? "ok" : "unknown app");
        builder.startTable(5);
        builder.addOffset(4, list, 0);
        builder.addOffset(2, message, 0);
        builder.addInt(1, result, 0);
        builder.addOffset(0, name, 0);
        builder.addByte(3, (byte) (list != 0 ? 1 : 0), 0);
        builder.finish(builder.endTable());
        return builder.sizedByteArray();
    }

    /**
     * The module list: each requested module held here, with its items when it is newer than the version
     * asked for; the token the client sent when it was issued here, else a new one.
     */
    private int profile(FlatBufferBuilder builder, Request request) {
        String token = request.token != null && tokens.contains(request.token) ? request.token
                : UUID.randomUUID().toString();
        tokens.add(token);
        List<Integer> modules = new ArrayList<>();
        for (Map.Entry<String, Long> asked : request.modules.entrySet()) {
            Module module = data.get(asked.getKey());
            if (module == null) {
                continue;
            }
            int[] items = new int[module.version > asked.getValue() ? module.items.size() : 0];
            for (int i = 0; i < items.length; i++) {
                String[] item = module.items.get(i);
                int key = builder.createString(item[0]);
                int value = builder.createString(item[1]);
                int action = item.length > 2 ? builder.createString(item[2]) : 0;
                builder.startTable(3);
                builder.addOffset(2, action, 0);
                builder.addOffset(1, value, 0);
                builder.addOffset(0, key, 0);
                items[i] = builder.endTable();
            }
            int itemVector = builder.createVectorOfTables(items);
            int name = builder.createString(asked.getKey());
            builder.startTable(4);
            builder.addLong(1, module.version, 0L);
            builder.addOffset(3, itemVector, 0);
            builder.addInt(2, module.interval, 0);
            builder.addOffset(0, name, 0);
            modules.add(builder.endTable());
        }
        int moduleVector = builder.createVectorOfTables(modules.stream().mapToInt(Integer::intValue).toArray());
        int tokenString = builder.createString(token);
        builder.startTable(2);
        builder.addOffset(1, moduleVector, 0);
        builder.addOffset(0, tokenString, 0);
        return builder.endTable();
    }
}
