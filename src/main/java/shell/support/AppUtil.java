/*
 * Loads the host's texts and settings from a UTF-8 properties asset into one static table shared
 * by the whole process, and adds small helpers around it. The helpers are lookups that fall back
 * to an empty string, non-cancelable alert builders on the game's activity, a package-manager
 * check for installed script apps, whole-stream reads of assets and files, and a byte-chunk
 * splitter. loadTextByAssets must run before getTextString can return anything but empty strings.
 */
package shell.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import shell.gamelib.GameContext;

/**
 * The game host's texts and settings (the asset shell_text.properties), dialogs and file helpers.
 */
public class AppUtil {
    /**
     * Filled by loadTextByAssets; a second load adds or overwrites keys and never clears the
     * earlier ones.
     */
    private static final Properties TEXTS = new Properties();

    public static void loadTextByAssets(Context context) {
        try (InputStream in = context.getAssets().open("shell_text.properties")) {
            // Read through a UTF-8 reader because Properties.load on a raw byte stream would
            // decode as ISO-8859-1.
            TEXTS.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            // A missing asset stops start-up here instead of leaving every later lookup empty.
            throw new IllegalStateException("shell_text.properties missing", e);
        }
    }

    /** The text or setting under the key, or "" when there is none. */
    public static String getTextString(String key) {
        return TEXTS.getProperty(key, "");
    }

    public static AlertDialog.Builder createBuilder(String title, String message) {
        // Builds on GameContext.CONTEXT rather than a passed context, so that field must be set
        // first; setCancelable(false) keeps back presses and outside taps from dismissing it.
        return new AlertDialog.Builder(GameContext.CONTEXT).setTitle(title).setMessage(message).setCancelable(false);
    }

    /** True when one of the known script apps is installed. */
    public static boolean checkScript(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String name : GameContext.SCRIPT_APP_NAMES) {
            try {
                // getPackageInfo throws NameNotFoundException for an absent package, so reaching
                // the return means this name is installed and the search ends at the first match.
                pm.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        // Also the answer when the name list is empty.
        return false;
    }

    /** The asset's text, or null when it can't be read. */
    public static String readAssetsFile(Context context, String name, String charset) {
        try (InputStream in = context.getAssets().open(name)) {
            // An unknown charset name throws UnsupportedEncodingException, an IOException, so it
            // too gives null.
            return new String(readAll(in), charset);
        } catch (IOException e) {
            return null;
        }
    }

    /** The file's bytes; none when it can't be read. */
    public static byte[] readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (IOException e) {
            // Callers can't tell a missing or unreadable file from an empty one.
            return new byte[0];
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 only at end of stream and may fill less than the buffer, so only n bytes
        // are copied each pass.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The first length bytes in chunks of size; the last chunk holds the rest. */
    public static ArrayList<byte[]> splitBuffer(byte[] data, int length, int size) {
        ArrayList<byte[]> parts = new ArrayList<>();
        // Example: length 10, size 4 gives chunks covering bytes 0 to 3, 4 to 7 and 8 to 9; length
        // 0 gives an empty list, and bytes past length are left out.
        for (int start = 0; start < length; start += size) {
            parts.add(Arrays.copyOfRange(data, start, Math.min(length, start + size)));
        }
        return parts;
    }
}
