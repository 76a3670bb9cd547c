/*
 * Tests of the fileIO classes against two roots: the sandbox under
 * MobileLib.GetPersistentDataPath() and the packaged files, which are listed under Android.
 * FileWriter creates sandbox files. File, FileReader and FileIOUtil read files by relative path,
 * and where a method takes a source flag, 0 picks the sandbox and 1 the package. FileCacheClear
 * deletes files and folders. The step-wise reader and writer move forward once per Process call
 * until they report that they are done.
 */
package jp.fentatec.mobileLib.fileIO;

import static jp.fentatec.mobileLibEx.NativeEngine.calls;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.fentatec.mobileLib.MobileLib;
import jp.fentatec.mobileLib.directory.DirectoryInfo;
import jp.fentatec.mobileLibEx.AppTestCase;

import org.junit.Test;

public class FileIOTest extends AppTestCase {
    private static final byte[] TOP = "top level file\n".getBytes(StandardCharsets.UTF_8);

    /**
     * Byte i holds i truncated to a byte, so a value read at any offset names its own position:
     * pattern(20)[5] is 5.
     */
    private static byte[] pattern(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) bytes[i] = (byte) i;
        return bytes;
    }

    /**
     * Maps a relative path to its place in the sandbox, for checks made with java.io.
     */
    private static java.io.File sandbox(String path) {
        return new java.io.File(MobileLib.GetPersistentDataPath(), path);
    }

    @Test
    public void packagedFilesAreListed() {
        // Robolectric lists a file in a sub-folder by its path below the folder, where a device
        // lists the sub-folder, so every file arrives here as found with its full path.
        DirectoryInfo.EnumeratorDirectoryInfoFromPackage("", 3);
        // The number passed in, 3, comes back in every callback. The end callback follows the last
        // file found.
        assertEquals("[OnFindFile(Android/sub/inner.txt, 3), OnFindFile(Android/top.txt, 3), OnEndEnumeratorSubDirectory(3)]", calls.toString());
        calls.clear();
        // Listing a sub-folder yields only that folder's files, still with their full paths.
        DirectoryInfo.EnumeratorDirectoryInfoFromPackage("sub", 4);
        assertEquals("[OnFindFile(Android/sub/inner.txt, 4), OnEndEnumeratorSubDirectory(4)]", calls.toString());
    }

    @Test
    public void fileHandleOpensSandboxAndPackageFiles() throws Exception {
        new FileWriter().Write("save/slot.bin", pattern(10));
        File file = new File();
        // Mode 0 needs an existing file, while mode 1 creates the file, as the check on
        // save/new.bin below shows.
        assertTrue(file.Open("save/slot.bin", 0));
        assertEquals(10, file.GetFileSize());
        // After skipping 4 bytes, the next read returns pattern byte 4, which is 4.
        file.Skip(4);
        assertEquals(4, file.GetInputStream().read());
        file.Close();

        assertTrue(file.Open("save/new.bin", 1));
        file.Close();
        assertTrue(sandbox("save/new.bin").exists());

        // Package paths work with or without a leading slash, and without the Android prefix.
        assertTrue(file.OpenFromPackage("/top.txt"));
        assertEquals(TOP.length, file.GetFileSize());
        file.Close();
        assertTrue(file.OpenFromPackage("sub/inner.txt"));
        file.Close();

        assertFalse(file.Open("save/missing.bin", 0));
        assertFalse(file.OpenFromPackage("missing.txt"));
        // After a failed open, the handle reports size 0.
        assertEquals(0, file.GetFileSize());
    }

    @Test
    public void fileSizeFromSandboxOrPackage() {
        new FileWriter().Write("a.bin", pattern(33));
        // A missing file gives 0 from either source, not an error. Package lookups accept the path
        // with or without the Android prefix.
        assertEquals(33, FileIOUtil.GetFileSize("a.bin", 0));
        assertEquals(TOP.length, FileIOUtil.GetFileSize("top.txt", 1));
        assertEquals(TOP.length, FileIOUtil.GetFileSize("Android/top.txt", 1));
        assertEquals(0, FileIOUtil.GetFileSize("missing.bin", 0));
        assertEquals(0, FileIOUtil.GetFileSize("missing.txt", 1));
    }

    @Test
    public void readWholeOrPartAndNullWhenMissing() {
        new FileWriter().Write("a.bin", pattern(20));
        FileReader reader = new FileReader();
        // Offset 0 with length 0 reads the whole file. Offset 5 with length 3 reads bytes 5 to 7.
        assertArrayEquals(pattern(20), reader.Read("a.bin", 0, 0));
        assertArrayEquals(new byte[] {5, 6, 7}, reader.Read("a.bin", 5, 3));
        assertNull(reader.Read("missing.bin", 0, 0));

        assertArrayEquals(TOP, reader.ReadFromPackage("/Android/top.txt", 0, 0));
        // Offset 4 with length 5 of "top level file" gives "level".
        assertArrayEquals("level".getBytes(), reader.ReadFromPackage("Android/top.txt", 4, 5));
        assertNull(reader.ReadFromPackage("Android/missing.txt", 0, 0));
    }

    @Test
    public void readInSteps() {
        new FileWriter().Write("a.bin", pattern(300));
        FileReader reader = new FileReader();
        // The arguments are path, source flag, offset and length. The return value is the number
        // of bytes that will be read, or -1 if the file can't be opened. ProcessReadAsync gives
        // null until the data is complete, hands the bytes over once, and then gives null again.
        assertEquals(200, reader.StartReadAsync("a.bin", 0, 100, 200));
        byte[] read;
        while ((read = reader.ProcessReadAsync()) == null) {}
        byte[] expected = new byte[200];
        System.arraycopy(pattern(300), 100, expected, 0, 200);
        assertArrayEquals(expected, read);
        assertNull(reader.ProcessReadAsync());

        assertEquals(TOP.length, reader.StartReadAsync("Android/top.txt", 1, 0, TOP.length));
        while ((read = reader.ProcessReadAsync()) == null) {}
        assertArrayEquals(TOP, read);

        File file = new File();
        file.Open("a.bin", 0);
        // This reads from a handle that is already open. The caller still closes it afterwards.
        assertEquals(300, reader.StartReadAsyncFromFile(file, 0, 300));
        while ((read = reader.ProcessReadAsync()) == null) {}
        assertArrayEquals(pattern(300), read);
        file.Close();

        assertEquals(-1, reader.StartReadAsync("missing.bin", 0, 0, 10));
        assertEquals(-1, reader.StartReadAsync("Android/missing.txt", 1, 0, 10));
        // Cancel must not throw after failed starts.
        reader.Cancel();
    }

    @Test
    public void writeMakesFoldersAndWritesInSteps() throws Exception {
        FileWriter writer = new FileWriter();
        // Write creates the missing parent folders.
        writer.Write("new/deep/a.bin", pattern(5));
        assertArrayEquals(pattern(5), Files.readAllBytes(sandbox("new/deep/a.bin").toPath()));

        // Counting the start as step 1, three steps means ProcessWriteAsync returned true twice
        // and false on its third call.
        writer.StartWriteAsync("steps/b.bin", pattern(250));
        int steps = 1;
        while (writer.ProcessWriteAsync()) steps++;
        assertEquals(3, steps);
        // Once the write has finished, further calls keep returning false.
        assertFalse(writer.ProcessWriteAsync());
        assertArrayEquals(pattern(250), Files.readAllBytes(sandbox("steps/b.bin").toPath()));
    }

    @Test
    public void cacheClearRemovesFilesAndFolders() {
        FileWriter writer = new FileWriter();
        writer.Write("cache/x/a.bin", pattern(3));
        writer.Write("keep.bin", pattern(3));
        FileCacheClear clear = new FileCacheClear();
        // FileClear removes the named folder and everything under it, and leaves its siblings
        // alone. A name that does not exist is ignored without an error.
        clear.FileClear("cache");
        assertFalse(sandbox("cache").exists());
        assertTrue(sandbox("keep.bin").exists());
        clear.FileClear("missing");

        // CacheClear removes the whole sandbox folder, root included.
        clear.CacheClear();
        assertFalse(sandbox("keep.bin").exists());
        assertFalse(sandbox("").exists());
    }
}
