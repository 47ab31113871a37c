/*
 * Stand-in for the game's server (not the real one): one Socket.IO server (Engine.IO 4, polling
 * and WebSocket through Jetty) on one port. It knows each connection's userId (query parameter),
 * hands every event with its decoded payload to the server's loop thread, and sends payloads
 * coded as the app expects.
 */
package gameserver;

import com.google.gson.JsonObject;

import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.EngineIoServerOptions;
import io.socket.socketio.server.SocketIoNamespace;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.ee10.websocket.server.config.JettyWebSocketServletContainerInitializer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Hub {
    /** Called on the loop thread with the sender's userId, the event name and its payload. */
    interface Handler {
        void onEvent(String userId, String event, JsonObject payload);
    }

    final String name;
    private final EngineIoServer engine;
    private final Map<String, Set<SocketIoSocket>> sockets = new ConcurrentHashMap<>();
    private Handler handler;
    private Handler disconnectHandler;

    Hub(String name) {
        this.name = name;
        EngineIoServerOptions options = EngineIoServerOptions.newFromDefault();
        engine = new EngineIoServer(options);
        SocketIoNamespace namespace = new SocketIoServer(engine).namespace("/");
        namespace.on("connection", args -> onConnection((SocketIoSocket) args[0]));
    }

    void setHandler(Handler handler, Handler disconnectHandler) {
        this.handler = handler;
        this.disconnectHandler = disconnectHandler;
    }

    private void onConnection(SocketIoSocket socket) {
        String userId = socket.getInitialQuery().get("userId");
        if (userId == null || userId.isEmpty()) userId = "anonymous-" + socket.getId();
        final String uid = userId;
        sockets.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet()).add(socket);
        System.out.println(name + " socket connected: " + uid);
        socket.registerAllEventListener((event, args) -> {
            JsonObject payload = Json.decode(args.length > 0 ? args[0] : null);
            System.out.println(name + " <- " + uid + " " + event + " " + payload);
            GameServer.run(() -> {
                if (handler != null) handler.onEvent(uid, event, payload == null ? new JsonObject() : payload);
            });
        });
        socket.on("disconnect", args -> {
            Set<SocketIoSocket> set = sockets.get(uid);
            if (set != null) {
                set.remove(socket);
                if (set.isEmpty()) sockets.remove(uid);
            }
            System.out.println(name + " socket disconnected: " + uid);
            GameServer.run(() -> {
                if (disconnectHandler != null && !isConnected(uid)) disconnectHandler.onEvent(uid, "disconnect", null);
            });
        });
    }

    boolean isConnected(String userId) {
        Set<SocketIoSocket> set = sockets.get(userId);
        return set != null && !set.isEmpty();
    }

    Set<String> userIds() {
        return sockets.keySet();
    }

    /** Sends one event with its payload to every connection of the user. */
    void send(String userId, String event, JsonObject payload) {
        Set<SocketIoSocket> set = userId == null ? null : sockets.get(userId);
        if (set == null || set.isEmpty()) return;
        String coded = Json.encode(payload);
        System.out.println(name + " -> " + userId + " " + event + " " + payload);
        for (SocketIoSocket socket : new ArrayList<>(set)) {
            try {
                socket.send(event, coded);
            } catch (RuntimeException e) {
                System.err.println("send failed: " + e);
            }
        }
    }

    /** Serves /socket.io/ on the context: long polling through the servlet, WebSocket by upgrade. */
    void mount(ServletContextHandler context) {
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
                engine.handleRequest(request, response);
            }
        }), "/socket.io/*");
        JettyWebSocketServletContainerInitializer.configure(context, (servletContext, container) -> {
            container.setIdleTimeout(Duration.ofMinutes(10));
            container.addMapping("/socket.io/*", (request, response) -> new WebSocketAdapter(engine, request));
        });
    }
}
