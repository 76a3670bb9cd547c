/*
 * Reads bytes from files under the persistent data path or from packaged assets, either in one
 * blocking call or in steps. Stepped reading keeps its state in fields: a Start method opens or
 * borrows a stream and allocates a buffer of the requested size, then each ProcessReadAsync call
 * reads more into that buffer until it hands the finished buffer back, and Cancel abandons the
 * read. Only one stepped read is tracked per instance, and starting another replaces the fields.
 * Streams opened here are closed at the end, while a stream borrowed from a File object is left to
 * that object.
 */
package jp.fentatec.mobileLib.fileIO;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import jp.fentatec.mobileLib.MobileLib;
import jp.fentatec.mobileLib.log.FentatecLog;

/**
 * ファイル入出力補助機能
 */
public class FileReader {

    // 非同期処理用入力ストリーム
    InputStream asyncInputStream;
    // 非同期処理用物理ファイルサイズ
    int asyncReadFileSize;
    // 非同期処理用読み取りバイトデータ
    byte[] asyncDataReadBuffer;
    // 非同期処理用一回に処理するファイルサイズ
    int asyncOneReadSize;
    // 非同期用読み取りオフセット
    int asyncReadOffset;
    // 非同期用クローズ起動
    boolean isCloseAsyncInputStream = true;

    /**
     * Releases any stream still held by an unfinished stepped read when the object is finalized;
     * the garbage collector decides the timing.
     */
    @Override
    protected void finalize() {
        if ( asyncInputStream != null ) {
            try {
                asyncInputStream.close();
            } catch ( IOException e ) {
                e.printStackTrace();
            }
            asyncInputStream = null;
        }
    }

    public byte[] Read(String filePath, int offset, int size) {
        byte[] readBytes;

        // Paths follow the File.Open rule, relative to the persistent data path. Any I/O failure,
        // including a missing file, returns null, and the finally block closes the stream either
        // way.
        String strFilePath = String.format("%s/%s", MobileLib.GetPersistentDataPath(), filePath);

        InputStream fi = null;
        try {
            //ファイル読み込み
            fi = new FileInputStream(strFilePath);
            // Example: for a 100-byte file, offset 30 with size 0 reads the remaining 70 bytes. A
            // nonzero size is used as given, even if it runs past the end.
            int readSize = (size == 0) ? (fi.available() - offset) : size;
            fi.skip(offset);
            readBytes = new byte[readSize];
            // The count ReadFully returns is not used, so bytes past the end of the file stay zero
            // in the returned array.
            FileIOUtil.ReadFully(fi, readBytes);
        } catch ( IOException e ) {
            // error
            return null;
        } finally {
            try {
                if ( fi != null ) fi.close();
            } catch ( IOException e ) {
                e.printStackTrace();
            }
        }
        return readBytes;
    }


    /**
     * パッケージ内からファイル読み取り
     * @param filePath
     * @param offset
     * @param size
     */
    public byte[] ReadFromPackage(final String filePath, int offset, int size) {

        byte[] readBytes;

        // Unlike File.OpenFromPackage, only a leading slash is removed and no "Android/" prefix is
        // added, so the caller passes the full asset path.
        String strFilePath = filePath;
        // 先頭が'/'の場合削除
        if ( strFilePath.charAt(0) == '/' ) {
            strFilePath = strFilePath.substring(1, strFilePath.length());
        }

        Activity activity = MobileLib.GetMainActivity();
        AssetManager assetManager = activity.getAssets();
        try {
            InputStream fi = assetManager.open(strFilePath);

            // Same size rule as Read: 0 means from offset to the end.
            int readSize = (size == 0) ? (fi.available() - offset) : size;

            fi.skip(offset);
            readBytes = new byte[readSize];
            FileIOUtil.ReadFully(fi, readBytes);
            fi.close();
        } catch ( IOException e ) {
            // error
            return null;
        }
        return readBytes;
    }

    /**
     * 非同期読み取り処理の準備開始
     */
    public int StartReadAsyncFromFile(Object fileObj, int offset, int size) {
        // Borrows the input stream already opened by a File object. offset is only logged, so
        // reading starts wherever that stream currently stands. The File keeps ownership of the
        // stream, which is why closing is switched off below.
        FentatecLog.d("SmartEngine", String.format("Java StartReadAsyncFromFile, offset = %d, size = %d", offset, size));
        File file = (File)fileObj;

        // 非同期処理用ファイルサイズ
        asyncReadFileSize = size;

        // 非同期処理用入力ストリーム
        asyncInputStream = file.GetInputStream();

        // 非同期読み取り予約用バイトストリーム配列
        asyncDataReadBuffer = new byte[asyncReadFileSize];

        // A step asks for everything that remains. Steps exist to resume after short reads, not to
        // split a large file into chunks.
        asyncOneReadSize = asyncReadFileSize;
        asyncReadOffset = 0;
        isCloseAsyncInputStream = false;
        return asyncReadFileSize;
    }

    /**
     * 非同期読み取り処理の準備開始
     */
    public int StartReadAsync(String filePath, final int place, int offset, int size) {
        // Returns -1 when the file or asset cannot be opened; otherwise it returns size with the
        // stream positioned at offset.
        FentatecLog.d("SmartEngine", String.format("Java StartReadAsync, filePath = %s, offset = %d, size = %d", filePath, offset, size));

        int readFileSize = -1;

        if ( place == 0 ) {
            // サンドボックス
            String strFilePath = String.format("%s/%s", MobileLib.GetPersistentDataPath(), filePath);
            try {
                //ファイル読み込み
                asyncInputStream = new FileInputStream(strFilePath);
            } catch ( FileNotFoundException e ) {
                e.printStackTrace();
                return readFileSize;
            }
        } else if ( place == 1 ) {
            // パッケージ内
            Activity activity = MobileLib.GetMainActivity();
            AssetManager assetManager = activity.getAssets();
            try {
                // The asset path is used as given, with no prefix or slash handling.
                asyncInputStream = assetManager.open(filePath);
            } catch ( IOException e ) {
                e.printStackTrace();
                return readFileSize;
            }
        }

        // スキップ
        try {
            // skip may move fewer bytes than asked. A failure is only printed, and reading then
            // starts where the stream is.
            asyncInputStream.skip(offset);
        } catch ( IOException e ) {
            e.printStackTrace();
        }

        // 非同期処理用ファイルサイズ
        asyncReadFileSize = size;

        // 非同期読み取り予約用バイトストリーム配列
        asyncDataReadBuffer = new byte[asyncReadFileSize];

        asyncOneReadSize = asyncReadFileSize;
        asyncReadOffset = 0;
        // This stream was opened here, so ProcessReadAsync and Cancel close it.
        isCloseAsyncInputStream = true;
        readFileSize = asyncReadFileSize;
        return readFileSize;
    }

    /**
     * 非同期処理
     */
    byte[] ProcessReadAsync() {

        // Returns null before any start, after a finished read, and while a read is unfinished.
        // Callers stop at the first non-null buffer.
        if ( asyncInputStream == null ) {
            return null;
        }

        boolean isEnd = false;

        // 残りのサイズ
        int restSize = asyncReadFileSize - asyncReadOffset;
        int readSize = 0;

        // Trace for size 100: the first step asks for 100. If read returns 60, readSize becomes
        // 60, isEnd is cleared and the offset moves to 60. The next step has 40 left, at most 100,
        // so it asks for 40, ends and returns the buffer.
        if ( restSize <= asyncOneReadSize ) {
            // 残りのファイルサイズを読み込む
            readSize = restSize;
            isEnd = true;
        } else {
            readSize = asyncOneReadSize;
        }

        // 読み取り処理
        try {
            int count = asyncInputStream.read(
                    // 読み取りバッファ
                    asyncDataReadBuffer,
                    // 読み取りのオフセット
                    asyncReadOffset,
                    // 読み取りサイズ
                    readSize);
            // 一度に読めなかった残りは次回読み込む
            if ( count >= 0 && count < readSize ) {
                readSize = count;
                isEnd = false;
            }
        } catch ( IOException e ) {
            e.printStackTrace();
        }

        if ( isEnd ) {
            // 末尾まで読み込んだので終了する
            try {
                if (isCloseAsyncInputStream) {
                    asyncInputStream.close();
                }
            } catch ( IOException e ) {
                e.printStackTrace();
            }
            // The field is dropped even when the stream was borrowed and left open, so this object
            // no longer refers to it.
            asyncInputStream = null;
            // The buffer passes to the caller, and the field is cleared so a later call cannot
            // hand it out again.
            byte[] readBytes = asyncDataReadBuffer;
            asyncDataReadBuffer = null;
            return readBytes;
        }

        // 読み取り位置をオフセットする
        asyncReadOffset += readSize;
        // Not finished yet; the caller calls again.
        return null;
    }

    public void Cancel() {
        // Only a stream opened by StartReadAsync is closed; a borrowed one stays with its File.
        if (asyncInputStream != null && isCloseAsyncInputStream) {
            try {
                asyncInputStream.close();
            } catch ( IOException e ) {
                e.printStackTrace();
            }
        }
        asyncDataReadBuffer = null;
    }
}
