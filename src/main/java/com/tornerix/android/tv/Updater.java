/*
 * Checks a remote JSON manifest for a newer version code, offers the update in a dialog, and
 * downloads the package when confirmed. The manifest is kept in a field and is read later by the
 * download, decode and checksum steps. The package can be split into parts that download in
 * parallel, each with retries, into cache files. These are joined in list order, base64-decoded
 * when the manifest says so, hash-checked when a digest is given, and then opened. A shared cancel
 * flag stops workers mid-stream and suppresses the error notice.
 */
package com.tornerix.android.tv;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Base64;
import android.util.Base64InputStream;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.tornerix.android.tv.databinding.DialogUpdateBinding;
import com.tornerix.android.tv.utils.FileUtil;
import com.tornerix.android.tv.utils.Notify;
import com.tornerix.android.tv.utils.ResUtil;
import com.github.catvod.net.OkHttp;
import com.github.catvod.utils.Path;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class Updater {

    private static final String UPDATE_JSON = "https://updates.example/update/movie.json";
    /**
     * At most this many parts download at once; any further parts wait in the pool's queue.
     */
    private static final int PARALLEL = 6;

    /**
     * Written on the UI thread by the dialog buttons and polled by every download worker, hence
     * atomic.
     */
    private final AtomicBoolean canceled;
    private DialogUpdateBinding binding;
    private AlertDialog dialog;
    /**
     * Set by the background check and read later by download, downloadPart and decode, so the
     * check must succeed before confirm can work.
     */
    private JSONObject info;

    public static Updater create() {
        return new Updater();
    }

    public Updater() {
        this.canceled = new AtomicBoolean(false);
    }

    /**
     * Re-enables the update setting, which cancel turns off, so the next start call checks again;
     * returns this for chaining.
     */
    public Updater force() {
        Notify.show(R.string.update_check);
        Setting.putUpdate(true);
        return this;
    }

    public void start(Activity activity) {
        if (!Setting.getUpdate()) return;
        App.execute(() -> doInBackground(activity));
    }

    private void doInBackground(Activity activity) {
        try {
            // The timestamp query makes each request URL distinct, so cached copies of the
            // manifest are not reused.
            String json = OkHttp.string(UPDATE_JSON + "?v=" + System.currentTimeMillis());
            info = new JSONObject(json);
            int remote = info.optInt("versionCode");
            // Equal or older remote codes end the check silently; only a strictly higher code
            // shows the dialog.
            if (remote <= currentVersionCode()) return;
            String name = info.optString("versionName");
            String desc = info.optString("notes");
            App.post(() -> show(activity, name, desc));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private int currentVersionCode() {
        try {
            PackageInfo info = App.get().getPackageManager().getPackageInfo(App.get().getPackageName(), 0);
            // API 28 added the long version code; older releases only expose the int field, and
            // both are narrowed to int for the comparison.
            long code = Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
            return (int) code;
        } catch (Throwable e) {
            // Any lookup failure falls back to a fixed code so the comparison can still run.
            return 48;
        }
    }

    private void show(Activity activity, String version, String desc) {
        // The check finishes later on a background thread, so the activity may have closed by the
        // time this runs.
        if (activity == null || activity.isFinishing()) return;
        binding = DialogUpdateBinding.inflate(LayoutInflater.from(activity));
        binding.version.setText(ResUtil.getString(R.string.update_version, version));
        binding.desc.setText(desc);
        binding.confirm.setOnClickListener(this::confirm);
        binding.cancel.setOnClickListener(this::cancel);
        // Closes any dialog from an earlier check before the field is replaced, so no dialog is
        // left orphaned.
        dismiss();
        dialog = new MaterialAlertDialogBuilder(activity).setView(binding.getRoot()).setCancelable(false).create();
        dialog.show();
    }

    private void cancel(View view) {
        canceled.set(true);
        // Declining also turns off automatic checks until force is called again.
        Setting.putUpdate(false);
        dismiss();
    }

    private void confirm(View view) {
        // Disabling the button blocks a second concurrent download; the flag is reset in case an
        // earlier attempt was canceled.
        view.setEnabled(false);
        canceled.set(false);
        App.execute(this::download);
    }

    private void dismiss() {
        try {
            if (dialog != null) dialog.dismiss();
        } catch (Throwable ignored) {
        }
    }

    private void progress(long downloaded, long total, long startTime) {
        // Capped at 100 because the total may be an estimate smaller than the real byte count.
        // Example: 5 MB of 10 MB after 2 s shows 50% and 2.5 MB/s.
        int percent = total > 0 ? (int) Math.min(100, downloaded * 100 / total) : 0;
        double mb = downloaded / 1024d / 1024d;
        // Elapsed time is floored at one second, so early readings can't divide by zero or show
        // huge speeds.
        double sec = Math.max(1, (System.currentTimeMillis() - startTime) / 1000d);
        App.post(() -> {
            if (binding != null) binding.confirm.setText(String.format(Locale.getDefault(), "%1$d%% · %2$.1f MB/s", percent, mb / sec));
        });
    }

    private void download() {
        File apk = Path.cache("update.apk");
        try {
            JSONArray parts = info.optJSONArray("parts");
            List<String> urls = new ArrayList<>();
            if (parts != null) for (int i = 0; i < parts.length(); i++) urls.add(parts.optString(i));
            if (urls.isEmpty()) throw new Exception("更新包地址为空");

            // Progress counts the bytes as sent, so a base64 package is measured by its encoded size
            long totalSize = "base64".equals(info.optString("encoding")) ? info.optLong("b64Size", info.optLong("size")) : info.optLong("size", info.optLong("b64Size"));
            // Without a known size, assume 2 MB per part for the progress display
            if (totalSize <= 0) totalSize = 2L * 1024 * 1024 * urls.size();
            long start = System.currentTimeMillis();
            AtomicLong downloaded = new AtomicLong(0);
            long total = totalSize;
            // Pre-filled with nulls so each worker can set its own index and the parts keep
            // manifest order whatever order they finish in.
            List<File> results = new ArrayList<>(Collections.nCopies(urls.size(), null));

            ExecutorService pool = Executors.newFixedThreadPool(PARALLEL);
            List<Future<?>> futures = new ArrayList<>();
            for (int i = 0; i < urls.size(); i++) {
                int index = i;
                futures.add(pool.submit(() -> {
                    results.set(index, downloadPart(urls.get(index), index, downloaded, total, start));
                    return null;
                }));
            }
            pool.shutdown();
            // Waits for every part; a failed or canceled part rethrows here wrapped in an
            // ExecutionException and skips decoding.
            for (Future<?> f : futures) f.get();

            // Returns quietly if canceled, without a notice.
            if (canceled.get()) return;
            decode(results, apk);

            String expectedSha = info.optString("sha256");
            // An absent digest skips verification; otherwise the lowercase hex result is compared
            // ignoring case.
            if (!expectedSha.isEmpty() && !expectedSha.equalsIgnoreCase(sha256(apk))) throw new Exception("更新包校验失败，请重试");
            App.post(() -> {
                dismiss();
                FileUtil.openFile(apk);
            });
        } catch (Throwable e) {
            e.printStackTrace();
            // A cancel also makes workers throw, so the flag keeps that path from showing an
            // error.
            if (!canceled.get()) App.post(() -> {
                Notify.show(e.getMessage() == null ? "更新失败" : e.getMessage());
                dismiss();
            });
        }
    }

    private File downloadPart(String url, int index, AtomicLong downloaded, long total, long start) throws Exception {
        Exception last = null;
        // Up to three attempts per part; each opens a new FileOutputStream, which truncates the
        // part file so a retry starts from byte zero.
        for (int retry = 0; retry < 3; retry++) {
            long counted = 0;
            // The version code is added as a query so each release gets a distinct URL.
            try (Response response = OkHttp.newCall(url + "?v=" + info.optInt("versionCode"), "updater").execute();
                 InputStream is = new BufferedInputStream(response.body().byteStream());
                 FileOutputStream fos = new FileOutputStream(Path.create(Path.cache("update-part" + index + ".b64")))) {
                if (!response.isSuccessful()) throw new Exception("下载失败 " + response.code());
                byte[] buffer = new byte[64 * 1024];
                int length;
                while ((length = is.read(buffer)) != -1) {
                    if (canceled.get()) throw new Exception("已取消");
                    fos.write(buffer, 0, length);
                    counted += length;
                    progress(downloaded.addAndGet(length), total, start);
                }
                return Path.cache("update-part" + index + ".b64");
            } catch (Exception e) {
                last = e;
                // Roll back the progress counted by the failed attempt
                downloaded.addAndGet(-counted);
                // A cancel is rethrown at once instead of being retried.
                if (canceled.get()) throw last;
            }
        }
        // All attempts failed; the last error is reported.
        throw last == null ? new Exception("下载失败") : last;
    }

    private void decode(List<File> parts, File out) throws IOException {
        List<InputStream> streams = new ArrayList<>();
        for (File part : parts) streams.add(new FileInputStream(part));
        boolean base64 = "base64".equals(info.optString("encoding"));
        // The parts are read as one continuous stream, so base64 is decoded across part boundaries
        // and a split need not fall on a 4-character block.
        try (InputStream combined = new SequenceInputStream(Collections.enumeration(streams));
             InputStream src = base64 ? new Base64InputStream(combined, Base64.DEFAULT) : combined;
             FileOutputStream fos = new FileOutputStream(Path.create(out))) {
            byte[] buffer = new byte[64 * 1024];
            int length;
            while ((length = src.read(buffer)) != -1) fos.write(buffer, 0, length);
        } finally {
            // Part files are deleted whether decoding succeeds or fails.
            for (File part : parts) Path.clear(part);
        }
    }

    private String sha256(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (InputStream is = new FileInputStream(file)) {
            byte[] buffer = new byte[64 * 1024];
            int length;
            while ((length = is.read(buffer)) != -1) digest.update(buffer, 0, length);
        }
        StringBuilder builder = new StringBuilder();
        // Each byte becomes two lowercase hex digits, so a SHA-256 digest gives 64 characters.
        for (byte b : digest.digest()) builder.append(String.format(Locale.US, "%02x", b));
        return builder.toString();
    }
}
