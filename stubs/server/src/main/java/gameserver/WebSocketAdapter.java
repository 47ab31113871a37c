/*
 * Stand-in for the game's server (not the real one): carries one Engine.IO connection over a
 * Jetty WebSocket session (public, as Jetty calls its methods by reflection).
 */
package gameserver;

import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.EngineIoWebSocket;

import org.eclipse.jetty.ee10.websocket.server.JettyServerUpgradeRequest;
import org.eclipse.jetty.websocket.api.Callback;
import org.eclipse.jetty.websocket.api.Session;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WebSocketAdapter extends EngineIoWebSocket implements Session.Listener.AutoDemanding {
    private final EngineIoServer engine;
    private final Map<String, String> query = new HashMap<>();
    private final Map<String, List<String>> headers;
    private Session session;

    WebSocketAdapter(EngineIoServer engine, JettyServerUpgradeRequest request) {
        this.engine = engine;
        for (Map.Entry<String, List<String>> e : request.getParameterMap().entrySet()) {
            if (!e.getValue().isEmpty()) query.put(e.getKey(), e.getValue().get(0));
        }
        headers = request.getHeaders();
    }

    @Override
    public Map<String, String> getQuery() {
        return query;
    }

    @Override
    public Map<String, List<String>> getConnectionHeaders() {
        return headers;
    }

    @Override
    public void write(String message) {
        if (session != null && session.isOpen()) session.sendText(message, Callback.NOOP);
    }

    @Override
    public void write(byte[] message) {
        if (session != null && session.isOpen()) session.sendBinary(ByteBuffer.wrap(message), Callback.NOOP);
    }

    @Override
    public void close() {
        if (session != null) session.close();
    }

    @Override
    public void onWebSocketOpen(Session session) {
        this.session = session;
        engine.handleWebSocket(this);
    }

    @Override
    public void onWebSocketText(String message) {
        emit("message", message);
    }

    @Override
    public void onWebSocketBinary(ByteBuffer payload, Callback callback) {
        byte[] bytes = new byte[payload.remaining()];
        payload.get(bytes);
        callback.succeed();
        emit("message", (Object) bytes);
    }

    @Override
    public void onWebSocketClose(int statusCode, String reason) {
        emit("close");
    }

    @Override
    public void onWebSocketError(Throwable cause) {
        emit("error", "write error", cause.getMessage());
    }
}
