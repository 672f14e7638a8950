/*
 * Drives the in-game update flow under Robolectric. StandIn offers version 2 through
 * GiftEndpoints.offerUpdate, Host starts the game until DownloadUpActivity is on top, and the
 * tests tap dialog views found by their text. Two shadows fill in for the framework: Storage
 * places public directories under external storage, and Downloads answers queries with byte counts
 * so that progress can be shown. The first test walks through a failed download, a retry with
 * progress, completion, a single time report and the install intent. The second plants a finished
 * APK and expects it to be installed only when its MD5 matches; otherwise the file is deleted and
 * the update is offered again.
 */
package com.xy.common.xysdk.version;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbetor.game.Host;
import com.xy.common.xysdk.ui.DownloadUpActivity;
import com.xy.common.xysdk.util.PreferenceUtil;
import com.xy.standin.GiftEndpoints;
import com.xy.standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Both shadows take effect for every test in this class, in place of Robolectric's default ones
 * for Environment and DownloadManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UpdateTest.Storage.class, UpdateTest.Downloads.class})
public class UpdateTest {
    /** External storage as Android has it: a public directory is a child of the storage, whatever its slashes. */
    @Implements(Environment.class)
    public static class Storage extends ShadowEnvironment {
        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            // java.io.File joins a child that starts with a slash straight onto its parent, so
            // "Download" and "/Download" both give "<storage>/Download".
            return new File(Environment.getExternalStorageDirectory(), type);
        }
    }

    /** The download manager's query with the byte counts that Android's cursor gives (the shadow's gives only the status). */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
            // One row per id in the query, in the query's id order, so a single-id query gives a
            // one-row cursor.
            for (long id : ((ShadowDownloadManager.ShadowQuery) Shadow.extract(query)).getIds()) {
                ShadowRequest request = Shadow.extract(getRequest(id));
                // The values come from the shadow request, which the tests set with setStatus,
                // setBytesSoFar and setTotalSize.
                cursor.addRow(new Object[]{request.getStatus(), request.getBytesSoFar(), request.getTotalSize()});
            }
            return cursor;
        }
    }

    private StandIn standIn;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** Starts the game, which finds the update and opens the update screen. */
    private Host startUpdating() {
        Host host = Host.start();
        // The update screen opens by itself once the game has found the offered version.
        assertTrue(host.waitFor(() -> host.top() instanceof DownloadUpActivity, 5000));
        return host;
    }

    /** Taps the view of the update dialog that shows label. */
    private static void tap(String label) {
        // When no view shows label, find gives null and the tap fails with a NullPointerException.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).performClick();
    }

    // Depth-first search in child order that returns the first TextView whose text equals label
    // exactly; Buttons are TextViews, so their labels match too.
    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read gives -1 at the end of the stream; with a non-empty buffer it never
        // gives 0.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        // The stream passed in is closed here, so callers can hand over a freshly opened one.
        in.close();
        return out.toByteArray();
    }

    private static void write(File file, byte[] bytes) throws Exception {
        // Creates the download folder when it is missing, as it is before the first planted APK.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }

    /** The APK that the installer's intent hands on through the FileProvider. */
    private byte[] installed() throws Exception {
        // Takes the next started intent off Robolectric's queue; a second call does not see the
        // same one again.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("com.obbetor.game.fileprovider", intent.getData().getAuthority());
        // The provider's getUriForFile puts the file's absolute path in the URI, so the path names
        // the file itself and can be opened directly.
        return read(new java.io.FileInputStream(intent.getData().getPath()));
    }

    private long updateTimes() {
        // A call without an event becomes "null" through String.valueOf and is not counted.
        return standIn.calls.stream().filter(c -> String.valueOf(c.get("event")).startsWith("PackUpdateTime-")).count();
    }

    @Test
    public void aNewerVersionIsDownloadedWithProgressThenInstalled() throws Exception {
        String url = GiftEndpoints.offerUpdate(standIn, 2, "2.0");
        Host host = startUpdating();
        assertTrue(Host.dialogTexts().startsWith("游戏更新提示 | "));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap("立即更新");

        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The tap enqueued a download and stored its id under ApkDownLoad.APK_DOWNLOAD_ID; that id
        // is read back to steer its shadow request.
        long id = PreferencesUtils.getLong(app, ApkDownLoad.APK_DOWNLOAD_ID);
        // a failed download ends its progress and offers the update again
        shadowOf(((ShadowDownloadManager) Shadow.extract(manager)).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        // Moving the main looper two seconds ahead runs the delayed tasks due in that span, which
        // is where the changed status gets seen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("游戏更新下载失败，请重试", Host.toast());
        assertTrue(Host.dialogTexts(), Host.dialogTexts().startsWith("游戏更新提示 | "));
        tap("立即更新");
        // The second tap enqueues a new download, so the id is read again rather than reused.
        id = PreferencesUtils.getLong(app, ApkDownLoad.APK_DOWNLOAD_ID);
        ShadowDownloadManager.ShadowRequest request = shadowOf(((ShadowDownloadManager) Shadow.extract(manager)).getRequest(id));
        assertEquals(url, request.getUri().toString());
        byte[] apk = read(new URL(url).openStream());
        request.setTotalSize(apk.length);
        request.setBytesSoFar(apk.length / 2);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Total size and bytes so far both come through the Downloads cursor; half of the APK's
        // bytes shows as 50%.
        assertTrue(Host.dialogTexts(), Host.dialogTexts().contains("游戏正在更新中 | 50%"));

        // The APK's bytes are written at the request's destination, so the finished download
        // really exists on disk for the installer to hand on.
        write(new File(request.getDestination().getPath()), apk);
        request.setBytesSoFar(apk.length);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries the download's id, as the system sends it when a download ends.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Host.dialogTexts(), Host.dialogTexts().contains("游戏下载完毕 | 大人久等啦，赶紧安装更新开启新征程吧！\n本游戏适合16岁以上玩家"));
        // the download's time is reported once, though both the progress and the broadcast see it end
        assertTrue(host.waitFor(() -> updateTimes() == 1, 5000));
        // Here waitFor giving false means the count stayed at one for the whole extra wait.
        assertFalse(host.waitFor(() -> updateTimes() > 1, 1000));
        tap("点击安装");
        // The installer must receive exactly the bytes that standIn served at the offered URL.
        assertArrayEquals(apk, installed());
    }

    @Test
    public void aDownloadedUpdateIsInstalledOnlyWhenItsMd5Matches() throws Exception {
        String url = GiftEndpoints.offerUpdate(standIn, 2, "2.0");
        // Built through the Storage shadow, so the path matches the public download folder under
        // external storage.
        File file = new File(Environment.getExternalStoragePublicDirectory(ApkDownLoad.DOWNLOAD_FOLDER_NAME), "game-2.apk");
        byte[] apk = read(new URL(url).openStream());
        // Two rounds: first the real APK, then other bytes. The identity check content == apk
        // tells the rounds apart, since the list holds the same array object.
        for (byte[] content : Arrays.asList(apk, "broken7".getBytes())) {
            write(file, content);
            assertEquals(content == apk ? standIn.md5(url) : "0dd3d6628da527406050adb513f063a4", ApkDownLoad.getMd5ByFile(file));
            // Only the file's name is stored, marking the update as already downloaded before the
            // game starts.
            PreferenceUtil.setapkFile(app, file.getName());
            startUpdating();
            assertTrue(Host.dialogTexts(), Host.dialogTexts().startsWith("游戏下载完毕 | "));
            tap("点击安装");
            if (content == apk) {
                assertArrayEquals(apk, installed());
            } else {
                // The mismatched file is deleted, no installer starts, and the stored name is
                // cleared to "".
                assertFalse(file.exists());
                assertNull(shadowOf(app).getNextStartedActivity());
                assertEquals("", PreferenceUtil.getapkFile(app));
                // the missing update is offered for download again
                assertTrue(Host.dialogTexts(), Host.dialogTexts().startsWith("游戏更新提示 | "));
            }
        }
    }
}
