/*
 * Static helpers shared by the file readers. One reports a file's size by opening it and taking
 * the available byte count. The other repeats reads until a buffer is full or the stream ends.
 */
package jp.fentatec.mobileLib.fileIO;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import jp.fentatec.mobileLib.MobileLib;

/**
 * ファイル入出力補助機能
 */
public class FileIOUtil {

    // ファイルサイズを取得する
    static public int GetFileSize(String filePath, int place) {
        InputStream fi = null;

        // place 0 means the persistent data path and 1 means the packaged assets. Any other value
        // opens nothing and returns 0.
        if ( place == 0 ) {
            // サンドボックス
            filePath = String.format("%s/%s", MobileLib.GetPersistentDataPath(), filePath);

            // ファイルのオープン
            try {
                fi = new FileInputStream(filePath);
            } catch ( FileNotFoundException e ) {
                e.printStackTrace();
            }
        } else if ( place == 1 ) {
            // パッケージ内
            if ( -1 == filePath.indexOf("Android/", 0) ) {
                filePath = String.format("Android/%s", filePath);
            }

            Activity activity = MobileLib.GetMainActivity();
            AssetManager assetManager = activity.getAssets();
            try {
                fi = assetManager.open(filePath);
            } catch ( IOException e ) {
                e.printStackTrace();
            }

        }

        int fileSize = 0;
        // オープンに失敗した場合は0を返す
        if ( fi != null ) {
            try {
                // available on a freshly opened stream is taken as the whole size. A missing file
                // gives 0, the same as an empty one.
                fileSize = fi.available();
                fi.close();
            } catch ( IOException e ) {
                e.printStackTrace();
            }
        }
        return fileSize;
    }

    /**
     * 一度に読めなかった残りも続けて、readBytesが埋まるか末尾に達するまで読み込む
     * @return 読み込んだバイト数
     */
    static public int ReadFully(InputStream fi, byte[] readBytes) throws IOException {
        int readTotal = 0, count;
        // A single read may return fewer bytes than asked, so the loop retries at the new offset
        // until the buffer is full or read returns -1 or 0. Example: a 10-byte buffer filled by
        // reads of 4 then 6 returns 10, while a 6-byte stream returns 6 and leaves the last 4
        // bytes zero.
        while ( readTotal < readBytes.length && (count = fi.read(readBytes, readTotal, readBytes.length - readTotal)) > 0 ) {
            readTotal += count;
        }
        return readTotal;
    }
}
