/*
 * Tests of the network classes against a local HTTP server: the version check, plain GET and POST
 * requests, a download into the cache folder, and a zip download that is then extracted into the
 * files folder. Each class reports back with a callback string in calls that ends with the
 * caller's id. The downloader and zip loader also expose byte and entry counters.
 */
package jp.fentatec.mobileLib.network;

import static jp.fentatec.mobileLibEx.NativeEngine.await;
import static jp.fentatec.mobileLibEx.NativeEngine.calls;
import static jp.fentatec.mobileLibEx.NativeEngine.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.fentatec.mobileLibEx.AppTestCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NetworkTest extends AppTestCase {
    private HttpServer server;
    private String base;
    private byte[] zip;

    @Before
    public void startServer() throws Exception {
        // The zip served at /data.zip has two entries, and each holds its own name.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (String entry : new String[] {"stage/1/map.bin", "top.txt"}) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes());
            }
        }
        zip = bytes.toByteArray();
        // Port 0 lets the system pick a free port, read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // /version and /chunked serve the array [1,0], /data.zip serves the zip, /echo serves
            // the method and request body, /missing serves an empty 404, and anything else serves
            // plain text.
            byte[] body = path.equals("/version") || path.equals("/chunked") ? "[1,0]".getBytes()
                    : path.equals("/data.zip") ? zip
                    : path.equals("/echo") ? (exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes())).getBytes()
                    : path.equals("/missing") ? new byte[0] : "not a version".getBytes();
            // Length -1 sends no body. Length 0 switches to chunked transfer with no length
            // header, which is how /chunked tests a reply of unknown length. Any other value is a
            // fixed length.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length == 0 ? -1 : path.equals("/chunked") ? 0 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void versionCheckReadsTheArrayOrFails() {
        new AppVersionCheck().OnDownloadVersionCode(base + "/version", 21);
        // The two numbers of the array come back first, then the id. A chunked reply parses the
        // same way.
        assertEquals("cbComplete(1, 0, 21)", await("cb"));
        calls.clear();
        new AppVersionCheck().OnDownloadVersionCode(base + "/chunked", 24);
        assertEquals("cbComplete(1, 0, 24)", await("cb"));
        calls.clear();
        // Text that isn't an array, and a 404, both end in cbError with the id.
        new AppVersionCheck().OnDownloadVersionCode(base + "/text", 22);
        assertEquals("cbError(22)", await("cb"));
        calls.clear();
        new AppVersionCheck().OnDownloadVersionCode(base + "/missing", 23);
        assertEquals("cbError(23)", await("cb"));
    }

    @Test
    public void httpRequestGetsOrPosts() {
        new Http().Request(base + "/version", null, null, 31);
        // A GET with no parameters reports the body twice, then its length of 5, then the id.
        assertEquals("OnNativeSuccess([1,0], [1,0], 5, 31)", await("OnNative"));
        calls.clear();
        // Names and values pair up by index into a POST body of name=value lines, each ending in a
        // newline. The echo is 13 bytes: "POST " is 5 and "a=1\nb=2\n" is 8.
        new Http().Request(base + "/echo", new String[] {"a", "b"}, new String[] {"1", "2"}, 32);
        assertEquals("OnNativeSuccess(POST a=1\nb=2\n, POST a=1\nb=2\n, 13, 32)", await("OnNative"));
        calls.clear();
        new Http().Request("not a url", null, null, 33);
        // A failure reports the exception class and its message, then the id. A 404 shows up as
        // FileNotFoundException.
        assertTrue(await("OnNative").matches("OnNativeFailure\\(java.net.MalformedURLException.*, 33\\)"));
        calls.clear();
        new Http().Request(base + "/missing", null, null, 34);
        assertTrue(await("OnNative").matches("OnNativeFailure\\(java.io.FileNotFoundException.*, 34\\)"));
    }

    @Test
    public void downloadWritesTheCacheFile() throws Exception {
        HttpDownloader downloader = new HttpDownloader();
        // The cache file name comes second, and the id, 41, comes back in cbComplete.
        downloader.OnDownload(base + "/data.zip", "dl.bin", 0, 41);
        // The counters are read before the main looper hands the result on and the loader is let go.
        until(() -> downloader.GetProgress() == zip.length);
        // Both counters count bytes, so both end at the zip's length.
        assertEquals(zip.length, downloader.GetTotalCount());
        assertEquals(zip.length, downloader.GetProgress());
        assertEquals("cbComplete(true, 41)", await("cbComplete"));
        assertArrayEquals(zip, Files.readAllBytes(new File(activity.getCacheDir(), "dl.bin").toPath()));

        calls.clear();
        new HttpDownloader().OnDownload(base + "/missing", "dl2.bin", 0, 42);
        // A 404 ends with false and writes nothing the test relies on.
        assertEquals("cbComplete(false, 42)", await("cbComplete"));
    }

    @Test
    public void zipIsDownloadedAndExtractedUnderTheDataPath() throws Exception {
        MyHttpZipDataAsyncLoader loader = new MyHttpZipDataAsyncLoader();
        loader.Create();
        // This listener on the inner loader records "loaded" when it delivers a result, which
        // marks the end of the whole download and extraction.
        loader.m_Loader.registerListener(0, (done, data) -> calls.add("loaded"));
        loader.OnDownload(base + "/data.zip");
        File extracted = new File(activity.getFilesDir(), "stage/1/map.bin");
        File top = new File(activity.getFilesDir(), "top.txt");
        await("loaded");
        assertArrayEquals("stage/1/map.bin".getBytes(), Files.readAllBytes(extracted.toPath()));
        assertArrayEquals("top.txt".getBytes(), Files.readAllBytes(top.toPath()));
        // Download counters count bytes, while the unzip counters count entries, which makes two
        // here.
        assertEquals(zip.length, loader.GetDLTotalSize());
        assertEquals(zip.length, loader.GetDLProgressSize());
        assertEquals(2, loader.GetZipCount());
        assertEquals(2, loader.GetUnZipProgress());
        // Cancelling after the run has finished leaves the counters as they were.
        loader.OnCancelDownload();
        assertEquals(2, loader.GetUnZipProgress());

        // A failed download extracts nothing, not even the zip that an earlier run left behind.
        calls.clear();
        assertTrue(top.delete());
        loader.OnDownload(base + "/missing");
        await("loaded");
        assertFalse(top.exists());
        // With the download failed, the entry count is back to 0.
        assertEquals(0, loader.GetZipCount());
    }

    @Test
    public void networkHelpers() throws Exception {
        // A plus sign decodes to a space, as in form encoding. An unknown charset gives an empty
        // string instead of an exception.
        assertEquals("a b c", NetworkUtil.URLDecode("a%20b+c", "UTF-8"));
        assertEquals("あ", NetworkUtil.URLDecodeUTF8("%E3%81%82"));
        assertEquals("", NetworkUtil.URLDecode("a%20b", "no-such-charset"));
        // The address may be null, for example with no usable interface. When there is one, it
        // must not be a loopback address.
        String address = NetworkUtil.GetLocalHostIPAddress();
        if (address != null) {
            assertFalse(InetAddress.getByName(address).isLoopbackAddress());
        }
    }
}
