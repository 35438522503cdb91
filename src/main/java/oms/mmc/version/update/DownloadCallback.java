/*
 * Receives the OkHttp response for an update download and streams its body to saveDir/fileName. It
 * reports progress, success or failure by posting runnables to the downloader's main-thread
 * handler, so listener callbacks run on the main thread and not on the network thread.
 */
package oms.mmc.version.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import oms.mmc.version.update.UpdateDownloader.DownloadListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class DownloadCallback implements Callback {
    final DownloadListener listener;

    final String saveDir;
    final String fileName;

    DownloadCallback(UpdateDownloader downloader, DownloadListener downloadListener, String saveDir, String fileName) {
        this.downloader = downloader;
        this.listener = downloadListener;
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    final UpdateDownloader downloader;

    @Override
    public void onFailure(Call call, IOException e) {
        downloader.mainHandler.post(new FailureRunnable(this));
    }

    @Override
    public void onResponse(Call call, Response response) {
        InputStream    is          = null;
        // The body is copied in chunks of at most 2048 bytes, and a progress value is posted after
        // each chunk read.
        byte[]         buf         = new byte[2048];
        int            len         = 0;
        FileOutputStream fos         = null;
        try {
            is = response.body().byteStream();
            if (!response.isSuccessful()) {
                // An error status is a failed download, not an APK.
                throw new IOException("HTTP " + response.code());
            }
            long total = response.body().contentLength();
            // An existing file with the same name is truncated and overwritten by the new stream.
            File   file     = new File(saveDir, fileName);
            fos = new FileOutputStream(file);
            long sum = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // Without a content length (-1) the progress stays 0 until the download ends.
                int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                // For example, 1024 of 4096 bytes posts 25, and 4096 of 4096 posts 100.
                downloader.mainHandler.post(new ProgressRunnable(this, progress));

            }
            fos.flush();
            downloader.mainHandler.post(new SuccessRunnable(this));
        } catch (Exception e) {
            // Any exception, including the HTTP status one thrown above or a file that cannot be
            // opened, reaches the same onFailure callback as a network error.
            downloader.mainHandler.post(new StreamErrorRunnable(this));
        } finally {
            // Each stream is closed in its own try, so an error closing one still closes the
            // other.
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
        }
    }
}
