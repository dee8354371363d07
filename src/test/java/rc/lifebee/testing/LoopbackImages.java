package rc.lifebee.testing;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps the app's Picasso image loads on this machine in tests: the pictures come from the server
 * the app is pointed at (the API stand-in's files), and no test may reach any other host. The
 * installed Picasso fetches loopback URLs and refuses every other host, so the view shows its
 * error placeholder instead.
 */
public final class LoopbackImages {
    private LoopbackImages() {
    }

    public static void install(Context context) {
        Picasso picasso = new Picasso.Builder(context.getApplicationContext()).downloader(new Downloader() {
            @Override
            public Response load(Uri uri, int networkPolicy) throws IOException {
                String host = uri.getHost();
                if (!"127.0.0.1".equals(host) && !"localhost".equals(host)) {
                    throw new IOException("tests reach no outside host: " + uri);
                }
                HttpURLConnection c = (HttpURLConnection) new URL(uri.toString()).openConnection();
                if (c.getResponseCode() >= 300) {
                    throw new ResponseException("HTTP " + c.getResponseCode(), networkPolicy, c.getResponseCode());
                }
                return new Response(c.getInputStream(), false, c.getContentLength());
            }

            @Override
            public void shutdown() {
            }
        }).build();
        try {
            // Picasso keeps one instance per process, and every test starts a fresh application.
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, picasso);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
