/*
 * Runs an apk update in three steps. onStartCommand checks the "url" extra and starts a worker
 * thread, download writes the response into a file named by fileName, and install opens that file
 * with the package installer. An IOException from either step deletes any partial file and shows a
 * failure toast on the main thread. Every run ends in stopSelf with its own startId, so a later
 * start command keeps the service alive until that one finishes too.
 */
package cn.com.melvelio.shellpublic.module.update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.melvelio.shellpublic.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's apk (extra "url", from the update dialog of UpdateUtil) on a
 * background thread into the app's external files (Downloads) or cache directory, hands it to
 * the package installer and stops. UpdateUtil looks this service up by its class name while a
 * download runs.
 */
public class UpdateService extends Service {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * 30000 ms, applied separately to connecting and to each read, so a slow but steady download
     * is never cut off by this limit.
     */
    private static final int TIMEOUT = 30 * 1000;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is used only through
        // startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or a missing extra both give a null url.
        final String url = intent == null ? null : intent.getStringExtra("url");
        if (url == null || url.equals("")) {
            // Stopping with this startId does not end the service if a newer start is still being
            // handled.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Network I/O has to leave the main thread, where Android throws
        // NetworkOnMainThreadException.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File apk = download(url);
                    install(apk);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A Toast needs a Looper thread, so the toast is posted to the main looper
                    // from the worker.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.screens_update_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // Runs on success and on IOException alike, so the service stops after each
                    // attempt.
                    stopSelf(startId);
                }
            }
        }, "UpdateService").start();
        // If the process is killed, the download is not restarted automatically.
        return START_NOT_STICKY;
    }

    private File download(String url) throws IOException {
        // This can return null when external storage is unavailable, and the cache directory is
        // then used as a fallback.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = getCacheDir();
        }
        // The same URL always maps to the same file name, so a repeated download overwrites the
        // older file.
        File apk = new File(dir, fileName(url));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        InputStream in = null;
        OutputStream out = null;
        boolean complete = false;
        try {
            // Only a 200 response is accepted, and any other code becomes an IOException that ends
            // in the failure toast.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            in = connection.getInputStream();
            out = new FileOutputStream(apk);
            byte[] buf = new byte[8192];
            // The loop ends when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Closing explicitly means a failing flush or close still counts as incomplete.
            // Setting out to null afterwards stops the finally block from closing it again.
            out.close();
            out = null;
            complete = true;
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            connection.disconnect();
            // Covers every early exit: a bad status, a read error or a close error.
            if (!complete) {
                // 不留下不完整的安装包
                apk.delete();
            }
        }
        return apk;
    }

    /**
     * The last path segment of the URL, or a fixed name when it has none.
     */
    private static String fileName(String url) {
        // For example, ".../files/v2.apk" gives "v2.apk" and ".../files/latest" gives
        // "latest.apk".
        String path = Uri.parse(url).getLastPathSegment();
        // A URL with no usable path segment falls back to the fixed name.
        if (path == null || path.equals("")) {
            return "update.apk";
        }
        return path.endsWith(".apk") ? path : path + ".apk";
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file URI: MyApplication relaxes the StrictMode VM policy for file URIs.
        intent.setDataAndType(Uri.fromFile(apk), APK_MIME_TYPE);
        // Starting an activity from a Service context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
