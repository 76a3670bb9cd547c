/*
 * Deletes either one named file or directory under the persistent data path, or the whole
 * persistent data directory, by resolving the path and removing it recursively. An empty name
 * selects the whole directory, including the directory itself.
 */
package jp.fentatec.mobileLib.fileIO;

import jp.fentatec.mobileLib.MobileLib;
import jp.fentatec.mobileLib.log.FentatecLog;

/**
 * ファイル操作
 */
public class FileCacheClear {
	// ファイルを個別に削除
	public void FileClear(String _file) {
        FentatecLog.d("SmartEngine", "FileClear");
        Clear(_file);
    }
	// すべてのキャッシュファイルを削除しますかい
	public void CacheClear() {
        FentatecLog.d("SmartEngine", "CacheClear");
        Clear("");
    }

	// クリア処理
    private void Clear(String _file) {
        //パス名ごと取得
        String cachePathName = MobileLib.GetPersistentDataPath();
        
        FentatecLog.d("SmartEngine", "CachePath = " + cachePathName);
        
        // Example: "cache/img" deletes the data path followed by "/cache/img", while "" keeps the
        // root path, so CacheClear removes everything.
        if (_file.equals("") == false) {
        	FentatecLog.d("SmartEngine", "ClearFile = " + _file);
            cachePathName += "/" + _file;
        }
        
        //ファイル削除
        java.io.File root =new java.io.File(cachePathName);
        Delete(root);
    }

    //指定したファイルオブジェクトのファイル/ディレクトリを削除する。
    private static void Delete(java.io.File file){
        // A path that does not exist is ignored without any message.
        if (file.exists()){
            if (file.isFile()){
                //ファイルの削除
                FentatecLog.d("SmartEngine", "file delete = " + file.getAbsolutePath());
                file.delete();
            }
            if (file.isDirectory()){
                //子ファイル/ディレクトリを取得
                java.io.File[] children = file.listFiles();

                //子ファイル/ディレクトリを削除
                for (int i = 0; i < children.length; i++) {
                    // Children are removed first because java.io.File.delete only removes a
                    // directory once it is empty. Delete results are not checked, so a failure
                    // leaves that entry in place.
                    Delete(children[i]);
                }

                //ディレクトリの削除
                FentatecLog.d("SmartEngine", "Directory delete = " + file.getAbsolutePath());
                file.delete();
            }
        }
    }
}
