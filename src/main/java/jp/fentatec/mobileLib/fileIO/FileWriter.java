/*
 * Writes byte arrays to files under the persistent data path, creating missing parent directories,
 * either at once or in 100-byte steps. For stepped writing, StartWriteAsync opens the file and
 * stores the array and position in fields. Each ProcessWriteAsync call then writes the next chunk,
 * until the last one closes the file and returns false. Only one stepped write is tracked per
 * instance, and starting another closes the earlier stream first.
 */
package jp.fentatec.mobileLib.fileIO;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import jp.fentatec.mobileLib.MobileLib;

/**
 * ファイル書き込み補助
 */
public class FileWriter {

    // 非同期用出力ストリーム
    OutputStream asyncWriteStream;
    // 非同期書き込み用バイト配列
    byte[] asyncWriteBytes;
    // 非同期書き込み用ファイルサイズ
    int asyncWriteFileSize;
    // 非同期用書き込み位置
    int asyncWriteOffset;
    // 非同期用一度に書き込むサイズ
    int asyncOneWriteSize;

    @Override
    protected void finalize() {
        // Closes a stepped write left unfinished when the object is finalized, so the bytes
        // written so far stay in the file.
        if ( asyncWriteStream != null ) {
            try {
                asyncWriteStream.close();
            } catch ( IOException e ) {
                e.printStackTrace();
            }
            asyncWriteStream = null;
        }
    }

    public void Write(String filePath, byte[] writeBytes) {
        String strFilePath = String.format("%s/%s", MobileLib.GetPersistentDataPath(), filePath);
        java.io.File fi = new java.io.File(strFilePath);
        // getParent is not null here because the path always holds the data path and a slash.
        // mkdirs creates any missing directories, and its result is not checked.
        java.io.File di = new java.io.File(fi.getParent());
        di.mkdirs();

        OutputStream fo = null;
        try {
            //ファイル書き込み
            fo = new FileOutputStream(strFilePath);
            fo.write(writeBytes);
        } catch ( FileNotFoundException e ) {
            e.printStackTrace();
        } catch ( IOException e ) {
            e.printStackTrace();
        } finally {
            try {
                if ( fo != null ) fo.close();
            } catch ( IOException e ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 非同期書き込み(予約のみ)
     * @param filePath
     * @param writeBytes
     */
    public void StartWriteAsync(String filePath, byte[] writeBytes) {
        String strFilePath = String.format("%s/%s", MobileLib.GetPersistentDataPath(), filePath);
        java.io.File fi = new java.io.File(strFilePath);
        java.io.File di = new java.io.File(fi.getParent());
        di.mkdirs();

        try {
            // 前回の非同期書き込みが残っていれば閉じる
            OutputStream previous = asyncWriteStream;
            asyncWriteStream = null;
            // The field is cleared before closing so that a throwing close does not leave the old
            // stream stored.
            if ( previous != null ) previous.close();
            //ファイル書き込み
            asyncWriteStream = new FileOutputStream(strFilePath);
        } catch ( IOException e ) {
            e.printStackTrace();
        }

        // The array is kept by reference, not copied, so the caller must leave it unchanged until
        // ProcessWriteAsync returns false.
        asyncWriteFileSize = writeBytes.length;
        asyncWriteOffset = 0;
        asyncOneWriteSize = 100;
        asyncWriteBytes = writeBytes;
    }

    /**
     * 継続非同期書き込み
     */
    public boolean ProcessWriteAsync() {
        if ( asyncWriteStream == null ) {
            return false;
        }

        boolean isEnd = false;

        // 残りのサイズ
        int restSize = asyncWriteFileSize - asyncWriteOffset;
        int writeSize = 0;
        // Trace for 250 bytes: two steps write 100 each and return true, then 50 is at most 100,
        // so the last step writes 50, closes the file and returns false. An empty array finishes
        // on the first call after writing nothing.
        if ( restSize <= asyncOneWriteSize ) {
            // 残りのサイズを書き込む
            writeSize = restSize;
            isEnd = true;
        } else {
            writeSize = asyncOneWriteSize;
        }

        // 書き込み処理
        try {
            asyncWriteStream.write(
                    // 書き込みバッファ
                    asyncWriteBytes,
                    // 書き込みのオフセット
                    asyncWriteOffset,
                    // 書き込みサイズ
                    writeSize);
        } catch ( IOException e ) {
            // A failed write is only printed, and the position still advances as if the chunk had
            // been written.
            e.printStackTrace();
        }

        if ( isEnd ) {
            // 末尾まで書き込んだので終了する
            try {
                asyncWriteStream.close();
            } catch ( IOException e ) {
                e.printStackTrace();
            }
            asyncWriteStream = null;
            asyncWriteBytes = null;
        } else {
            // 書き込み位置をオフセットする
            asyncWriteOffset += writeSize;
        }

        // true means call again; false means the file is closed or no write was in progress.
        return !isEnd;
    }
}
