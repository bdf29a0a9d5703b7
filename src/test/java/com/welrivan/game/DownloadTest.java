/*
 * Checks the game's download paths with files written into files and fetched from
 * url("/files/NAME"). The paths are a version file fetched whole and handed to the package
 * installer, one file split over several download threads, a zip unpacked into the external files
 * folder, and bundled assets copied there. It also covers a message with no url and a host that
 * cannot be reached. Each test drives the game through act and reads its replies through received.
 */
package com.welrivan.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.welrivan.OnDevice;
import com.welrivan.util.DownLoaderMgr;
import com.welrivan.util.FileDownloadThread;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends OnDevice {

    @Test
    public void versionIsDownloadedWholeThenInstalled() throws Exception {
        // A seeded Random gives the same 100,000 bytes on every run, so any failure can be
        // repeated exactly.
        byte[] apk = new byte[100_000];
        new Random(1).nextBytes(apk);
        Files.write(new File(files, "game.apk").toPath(), apk);
        act("handleMessage {\"head\":1014,\"url\":\"" + url("/files/game.apk") + "\"}");
        Intent install = device.started.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must point at the saved copy inside a fwdownload folder, and the next
        // line compares that copy byte for byte with the source file.
        assertTrue(install.getData().getPath().contains("/fwdownload/"));
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // Exactly one reply is allowed: head 1014 with status 100, and no intermediate progress
        // replies before it.
        assertEquals(Arrays.asList("callBackInfo {\"head\":1014,\"status\":100}"), received());
    }

    @Test
    public void threadsTogetherFetchEveryByteOfTheFile() throws Exception {
        // 10,001 bytes do not split evenly over 3 threads, so some thread must also fetch the
        // leftover bytes; a lost tail byte fails the array comparison below.
        byte[] data = new byte[10_001];
        new Random(2).nextBytes(data);
        Files.write(new File(files, "parts.bin").toPath(), data);
        // The download threads append progress values, so the list must accept writes from several
        // threads at once.
        List<Integer> progress = new CopyOnWriteArrayList<>();
        DownLoaderMgr mgr = new DownLoaderMgr();
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        mgr.startDownLoad(url("/files/parts.bin"), files.getPath() + "/got", 3, progress::add);
        device.settle(before);
        // A 100 in the progress list marks the end, and the file named by getLoadFile must then
        // hold every source byte in order.
        assertTrue(progress.contains(100));
        assertArrayEquals(data, Files.readAllBytes(new File(mgr.getLoadFile()).toPath()));
    }

    @Test
    public void resourcesAreUnzippedIntoTheExternalFilesDir() throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(files, "res.zip")))) {
            // The third entry's path leads above the target folder; the test below expects no
            // evil.txt beside the external files folder.
            for (String[] entry : new String[][] {{"config.txt", "level=1"}, {"img/a.txt", "abc"}, {"../evil.txt", "x"}}) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
            }
        }
        act("handleMessage {\"head\":1015,\"url\":\"" + url("/files/res.zip") + "\"}");
        File dir = device.game.getExternalFilesDir(null);
        assertEquals("level=1", new String(Files.readAllBytes(new File(dir, "config.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("abc", new String(Files.readAllBytes(new File(dir, "img/a.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(dir.getParentFile(), "evil.txt").exists());
        List<String> answers = received();
        // A head 1017 reply with status -1 must appear somewhere, and the last two replies must be
        // 1017 then 1015, both at status 100, so the unpack result comes before the download
        // result.
        assertTrue(answers.contains("callBackInfo {\"head\":1017,\"status\":-1}"));
        assertEquals(Arrays.asList("callBackInfo {\"head\":1017,\"status\":100}", "callBackInfo {\"head\":1015,\"status\":100}"),
                answers.subList(answers.size() - 2, answers.size()));
    }

    @Test
    public void assetsAreCopiedIntoTheExternalFilesDir() throws Exception {
        // Head 1016 needs no url: the asset res/placeholder.txt must be copied unchanged under the
        // external files folder, and the last reply reports progress 100.
        act("handleMessage {\"head\":1016}");
        byte[] asset = device.game.getAssets().open("res/placeholder.txt").readAllBytes();
        File copy = new File(device.game.getExternalFilesDir(null), "res/placeholder.txt");
        assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));
        assertEquals("callBackInfo {\"head\":1016,\"progress\":100}", received().get(received().size() - 1));
    }

    @Test
    public void missingUrlShowsTheErrorAndADeadUrlEndsItsThreads() throws Exception {
        // Without a url the message fails, and the toast carries the JSON error text containing
        // "No value for url".
        act("handleMessage {\"head\":1015}");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("No value for url"));
        // Nothing is expected to listen on port 1 of loopback, so no reply may be sent and no
        // FileDownloadThread may still be alive afterwards.
        act("handleMessage {\"head\":1014,\"url\":\"http://127.0.0.1:1/none.apk\"}");
        assertTrue(received().isEmpty());
        assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof FileDownloadThread));
    }
}
