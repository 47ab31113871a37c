/*
 * Stand-in for the game's server (not the real one), so the app's jobs run on this machine:
 * REST on ports 80 and 8081, the main Socket.IO socket on port 80 and the tournament socket on
 * port 8080, all on the host of the system property server.host (127.0.0.1 by default).
 * Everything is kept in memory. All state changes run on one loop thread.
 * Pace (ms, system properties): game.botFillMs, game.dealMs, game.handMs, game.gameMs, game.botMs;
 * game.logFile sends its log to a file; game.newestVersion and game.majorUpdate, the update that
 * init offers.
 */
package gameserver;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.thread.QueuedThreadPool;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class GameServer {
    private static final ScheduledExecutorService LOOP = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "game-loop");
        t.setDaemon(false);
        return t;
    });

    private GameServer() {
    }

    static long pace(String name, long def) {
        return Long.getLong("game." + name, def);
    }

    /** Runs on the loop thread; a failure is logged and the loop goes on. */
    static void run(Runnable task) {
        LOOP.execute(guard(task));
    }

    static ScheduledFuture<?> later(long ms, Runnable task) {
        return LOOP.schedule(guard(task), ms, TimeUnit.MILLISECONDS);
    }

    static <T> T call(Callable<T> task) throws Exception {
        return LOOP.submit(task).get();
    }

    private static Runnable guard(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        };
    }

    public static void main(String[] args) throws Exception {
        String host = System.getProperty("server.host", "127.0.0.1");
        String logFile = System.getProperty("game.logFile");
        if (logFile != null) {
            PrintStream log = new PrintStream(new FileOutputStream(logFile), true, "UTF-8");
            System.setOut(log);
            System.setErr(log);
        }
        Hub main = new Hub("main");
        Hub tournament = new Hub("tournament");
        Store store = new Store();
        Lobby lobby = new Lobby(store, main, tournament);
        new Tournaments(lobby, store, main, tournament);
        Rest rest = new Rest(store, lobby, main, tournament);
        listen(host, 8081, rest, null);
        listen(host, 80, rest, main);
        listen(host, 8080, null, tournament);
        System.out.println("stand-in game server listening on " + host + " ports 80, 8081, 8080");
    }

    /**
     * Binds one port. While another copy of this server holds it (another build's tests), it
     * tries again every half second, so it takes over when that copy ends.
     */
    private static void listen(String host, int port, Rest rest, Hub hub) throws Exception {
        boolean told = false;
        while (true) {
            QueuedThreadPool pool = new QueuedThreadPool(24, 2);
            pool.setName("http-" + port);
            Server server = new Server(pool);
            ServerConnector connector = new ServerConnector(server);
            connector.setHost(host);
            connector.setPort(port);
            server.addConnector(connector);
            ServletContextHandler context = new ServletContextHandler("/");
            if (hub != null) hub.mount(context);
            if (rest != null) context.addServlet(new ServletHolder(rest), "/*");
            server.setHandler(context);
            try {
                server.start();
                return;
            } catch (Exception e) {
                server.stop();
                if (!told) System.out.println("port " + port + " is taken (" + e.getMessage() + "); waiting for it");
                told = true;
                Thread.sleep(500);
            }
        }
    }
}
