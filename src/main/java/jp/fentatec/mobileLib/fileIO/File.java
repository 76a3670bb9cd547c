/*
 * Holds one open stream at a time for native callers. It is either a read or write stream on a
 * file under the persistent data path, or a read stream on a packaged asset under "Android". Each
 * open first closes whatever the object held, so one instance can be reused, and the stream
 * belongs to this object until Close or the next open. FileReader can borrow the input stream
 * through GetInputStream, and size and skip act on whichever input stream is current.
 */
package jp.fentatec.mobileLib.fileIO;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.fentatec.mobileLib.MobileLib;
import jp.fentatec.mobileLib.log.FentatecLog;

/**
 * ファイル操作
 */
public class File {

    // 読み取りモード
    static int enOpenMode_Read = 0;

    // 書き込みモード
    static int enOpenMode_Write = 1;

    // ファイル読み取り用
    InputStream inputStream = null;

    // ファイル書き込み用
    OutputStream outputStream = null;

    // オープン
    public boolean Open(String filePath , int accessMode) {
        FentatecLog.d("SmartEngine", "File.Open");

        boolean bResult = true;
        // Closing first releases any earlier stream so reopening does not leave it open.
        Close();

        // Paths are relative to the persistent data directory: "save/a.dat" becomes the data path
        // followed by "/save/a.dat".
        String strFilePath = String.format("%s/%s", MobileLib.GetPersistentDataPath(), filePath);
        try {
            // 読み取り
            if ( accessMode == enOpenMode_Read ) {
                inputStream = new FileInputStream(strFilePath);
            }
            // 書き込み
            else if ( accessMode == enOpenMode_Write ) {
                // FileOutputStream empties an existing file or creates a new one. A missing parent
                // directory makes it throw, giving false.
                outputStream = new FileOutputStream(strFilePath);
            }
        } catch ( IOException e ) {
            FentatecLog.d("SmartEngine", e.toString());
            bResult = false;
        }

        // Only an exception makes the result false. An accessMode other than 0 or 1 opens nothing
        // yet returns true.
        return bResult;
    }

    // オープン(パッケージ内参照用)
    public boolean OpenFromPackage(final String filePath) {

        FentatecLog.d("SmartEngine", String.format("File.OpenFromPackage filePath = %s", filePath));
        boolean bResult = true;
        Close();

        String strFilePath = filePath;
        // The leading slash is dropped so that "/img/a.png" and "img/a.png" both open
        // "Android/img/a.png".
        if ( strFilePath.charAt(0) == '/' ) {
            strFilePath = strFilePath.substring(1, strFilePath.length());
        }

        strFilePath = String.format("Android/%s", strFilePath);

        Activity activity = MobileLib.GetMainActivity();
        AssetManager assetManager = activity.getAssets();
        try {
            FentatecLog.d("SmartEngine", String.format("AssetManager.Open filePath = %s", strFilePath));
            // Packaged assets can only be read, so after this the object holds an input stream and
            // no output stream.
            inputStream = assetManager.open(strFilePath);
        } catch ( IOException exception ) {
            FentatecLog.d("SmartEngine", "AssetManager.Open Error " + exception.toString());
            bResult = false;
        }

        return bResult;
    }

    // 閉じる
    public void Close() {
        try {
            if ( inputStream != null ) {
                inputStream.close();
            }

            if ( outputStream != null ) {
                outputStream.close();
            }
            inputStream = null;
            outputStream = null;

        } catch ( IOException e ) {
            FentatecLog.d("SmartEngine", e.toString());
        }
    }

    // 入力ストリームの取得
    public InputStream GetInputStream() {
        return inputStream;
    }

    /**
     * ファイルサイズを取得します
     */
    public long GetFileSize() {
        if ( inputStream != null ) {
            try {
                // On a file stream, available counts bytes from the current position, so after
                // Skip(10) on a 100-byte file it reports 90. With no stream open, or on error, the
                // result is 0.
                return inputStream.available();
            } catch ( IOException e ) {
                e.printStackTrace();
            }
        }

        return 0L;
    }

    /**
     * スキップ
     */
    public void Skip(long offset) {
        if ( inputStream != null ) {
            try {
                // The number of bytes actually skipped is not passed back to the caller.
                inputStream.skip(offset);
            } catch ( IOException e ) {
                e.printStackTrace();
            }
        }
    }
}
