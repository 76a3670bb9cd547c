/*
 * Walks a directory tree inside the packaged assets under the "Android" root and reports it to
 * native code through three callbacks: one per file found, one when descending into a
 * subdirectory, and one when a directory's listing is done. The same arg value is passed unchanged
 * to every callback so the native side can find its context. Traversal is depth-first and runs
 * synchronously on the calling thread.
 */
package jp.fentatec.mobileLib.directory;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import jp.fentatec.mobileLib.MobileLib;
import jp.fentatec.mobileLib.log.FentatecLog;

/**
 * Androidのディレクトリ情報取得
 */
public class DirectoryInfo {



    // 子ディレクトリが見つかった
    static public native void OnBeginEnumeratorSubDirectory(String directoryName, long arg);

    // 子ディレクトリが終わった
    static public native void OnEndEnumeratorSubDirectory(long arg);

    // ファイルが見つかった
    static public native void OnFindFile(String filePath, long arg);



    /**
     * 内部処理
     * @param assetManager
     * @param directoryName
     * @param arg
     */
    static void InternalEnumeratorDirectoryInfo(AssetManager assetManager, String directoryName, long arg) {
        try {
            // A directory with no entries yields an empty array, so it only produces the end
            // callback.
            String[] files = assetManager.list(directoryName);

            for ( final String file : files ) {
                FentatecLog.d("SmartEngine", "Entity = " + file);
                try {
                    // Assets offer no file-or-directory test, so an entry counts as a file if it
                    // can be opened and as a subdirectory if open throws IOException.
                    InputStream stream = assetManager.open(String.format("%s/%s", directoryName, file));
                    stream.close();

                    String filePath = String.format("%s/%s", directoryName, file);
                    OnFindFile(filePath, arg);
                } catch ( IOException e ) {
                    // The begin callback gets only the entry's own name, while file callbacks get
                    // the full path from the asset root.
                    OnBeginEnumeratorSubDirectory(file, arg);
                    InternalEnumeratorDirectoryInfo(assetManager, String.format("%s/%s", directoryName, file), arg);
                }
            }
        } catch ( IOException exception ) {
            exception.printStackTrace();
        }

        // Runs once per directory visited, including the starting one, so the native side sees one
        // more end than begin. It also runs when listing failed.
        OnEndEnumeratorSubDirectory(arg);
    }

    /**
     * パッケージ内のダイレクトリ情報の取得を行います。
     * @param directoryName
     */
    static public void EnumeratorDirectoryInfoFromPackage(String directoryName, final long arg) {
        FentatecLog.d("SmartEngine", String.format("arg = %d", arg));

        Activity activity = MobileLib.GetMainActivity();
        AssetManager assetManager = activity.getAssets();

        // Example: directoryName "img" gives "Android/img", and an empty name enumerates "Android"
        // itself.
        String path = "Android";
        if ( directoryName.length() != 0 ) {
            path = String.format("%s/%s", path, directoryName);
        }

        InternalEnumeratorDirectoryInfo(assetManager, path, arg);
    }
}
