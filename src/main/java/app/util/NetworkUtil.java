/*
 * Connection checks, the REST credentials, and small helpers the screens share: dp conversion,
 * deep copies of models and the turn-timer vibration.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.util.TypedValue;

import com.fenvenor.heartsonline.network.model.BaseUserModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class NetworkUtil {

    /**
     * True when the device has a connected network; it says nothing about reaching the server.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean hasConnection(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Blocks for up to timeoutMs while it opens a TCP connection to the game server's host (the
     * server.host setting), so it must not run on the main thread. True when the host answered.
     */
    public static boolean hasInternet(int timeoutMs) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(System.getProperty("server.host", "203.0.113.10"), 80), timeoutMs);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * The REST credentials are hidden strings of the app that this tree does not hold, so the
     * username and password headers go out empty.
     */
    public static String getUsername() {
        return "";
    }

    public static String getPassword() {
        return "";
    }

    public static float dpToPx(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * A deep copy made by serialising the model and reading it back; null if that fails.
     */
    public static Object copy(Object model) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(model);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<BaseUserModel> copyList(List<BaseUserModel> users) {
        List<BaseUserModel> copies = new ArrayList<>();
        for (BaseUserModel user : users) {
            copies.add((BaseUserModel) copy(user));
        }
        return copies;
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(300);
        }
    }
}
