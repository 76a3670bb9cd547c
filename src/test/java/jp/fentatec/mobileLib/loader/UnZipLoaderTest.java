/*
 * UnZipLoader extracts a zip from the cache folder into the files folder off the main thread. It
 * counts entries as it goes, and ends with cbComplete carrying success and the caller's id.
 */
package jp.fentatec.mobileLib.loader;

import static jp.fentatec.mobileLibEx.NativeEngine.await;
import static jp.fentatec.mobileLibEx.NativeEngine.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.fentatec.mobileLibEx.AppTestCase;

import org.junit.Test;

public class UnZipLoaderTest extends AppTestCase {
    /**
     * Each entry holds its own name as content, so every extracted file can be checked against its
     * path.
     */
    private void zip(String name, String... entries) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(activity.getCacheDir(), name)))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes());
            }
        }
    }

    @Test
    public void zipFromTheCacheIsExtractedUnderTheFilesFolder() throws Exception {
        zip("data.zip", "top.txt", "stage/1/map.bin");
        UnZipLoader loader = new UnZipLoader();
        // The last argument, 11, comes back in cbComplete.
        loader.onStartLoading("data.zip", 0, 11);
        // The counters are read before the main looper hands the result on and the loader is let go.
        until(() -> loader.GetProgress() == 2);
        // Two entries, so both counters reach 2. The nested folders for stage/1/map.bin are
        // created on the way.
        assertEquals(2, loader.GetTotalCount());
        assertEquals(2, loader.GetProgress());
        assertEquals("cbComplete(true, 11)", await("cbComplete"));
        assertArrayEquals("stage/1/map.bin".getBytes(), Files.readAllBytes(new File(activity.getFilesDir(), "stage/1/map.bin").toPath()));
        assertArrayEquals("top.txt".getBytes(), Files.readAllBytes(new File(activity.getFilesDir(), "top.txt").toPath()));
        // The total reads 0 again once the run is done.
        assertEquals(0, loader.GetTotalCount());
    }

    @Test
    public void entryOutsideTheFilesFolderFails() throws Exception {
        // An entry whose name climbs out with ../ fails the whole run, and nothing is written
        // outside the files folder.
        zip("evil.zip", "../x");
        new UnZipLoader().onStartLoading("evil.zip", 0, 12);
        assertEquals("cbComplete(false, 12)", await("cbComplete"));
        assertFalse(new File(activity.getFilesDir().getParentFile(), "x").exists());
    }

    @Test
    public void missingZipFails() {
        // A zip that does not exist reports false with its id.
        new UnZipLoader().onStartLoading("missing.zip", 0, 13);
        assertEquals("cbComplete(false, 13)", await("cbComplete"));
    }
}
