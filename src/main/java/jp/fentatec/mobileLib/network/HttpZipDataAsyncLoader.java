/*
 * Background loader that downloads a zip archive from one URL into tmp.bin in the cache directory
 * and then extracts its entries under the persistent data path. Four volatile counters, for
 * downloaded bytes, total bytes, entry count and entries processed, are reset at each start and
 * updated by the worker thread so other threads can poll them through the getters. SetURL must be
 * called before loading starts. The result is null on every path, so callers learn the outcome
 * only from the counters and the files written.
 */
package jp.fentatec.mobileLib.network;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import jp.fentatec.mobileLib.MobileLib;
import jp.fentatec.mobileLib.log.FentatecLog;

public class HttpZipDataAsyncLoader extends AsyncTaskLoader<String> {
	public static final String logTag = "SmartEngine";

	private Context context = null;
	private String m_Url = "";
	/**
	 * volatile makes each counter written by the loader thread visible to threads polling the
	 * getters.
	 */
	volatile int m_sDLTotalSize;
	volatile int m_sDLProgressSize;
	volatile int m_sUnZipTotalCount;
	volatile int m_sUnZipProgressCount;


	public HttpZipDataAsyncLoader(Context context) {
		super(context);
		this.context = context;
		m_Url = "";
		m_sDLTotalSize = 0;
		m_sDLProgressSize = 0;
		m_sUnZipTotalCount = 0;
		m_sUnZipProgressCount = 0;
		FentatecLog.i("SmartEngine", "HttpZipDataAsyncLoader::HttpZipDataAsyncLoader()"); 
	}

	public void SetURL( String _url ) {
		FentatecLog.i("SmartEngine", "SetURL(" + _url +")"); 
		m_Url = _url;
	}

	public int GetDLTotalSize() { return m_sDLTotalSize; }
	public int GetDLProgressSize() { return m_sDLProgressSize; }
	public int GetZipCount() { return m_sUnZipTotalCount; }
	public int GetUnZipProgress() { return m_sUnZipProgressCount; }

	@Override
	public String loadInBackground() {
		// カウンタ初期化
		m_sDLTotalSize = 0;
		m_sDLProgressSize = 0;
		m_sUnZipTotalCount = 0;
		m_sUnZipProgressCount = 0;

		// キャッシュフォルダのパスを構築
		// [キャッシュディレクトリ]/tmp.bin
		byte b[] = new byte[1024];
		// Every run uses the same fixed file, so a new download overwrites the previous archive.
		String cacheFilePath = context.getCacheDir() + "/tmp.bin";

		try {
			FentatecLog.i("SmartEngine", "loadInBackGround["+ m_Url +"]");
			FentatecLog.i("SmartEngine", context.getFilesDir().getPath());

			URL url = new URL(m_Url);
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.setRequestMethod("GET");
			FentatecLog.i("SmartEngine", "Connection_Start");
			connection.connect();
			FentatecLog.i("SmartEngine", "Connection_End");

			// total size 設定
			m_sDLTotalSize = connection.getContentLength();
			// The total is -1 when the server sends no Content-Length, so progress can exceed it.
			FentatecLog.i("SmartEngine", "download total size[" + m_sDLTotalSize+ "]");

			// 出力サイズ初期化
			m_sDLProgressSize = 0;

			// url のデータを読み込む
			BufferedInputStream tmpIS = new BufferedInputStream(connection.getInputStream());
			FileOutputStream cacheFile = new FileOutputStream(cacheFilePath);

			BufferedOutputStream cacheOut = new BufferedOutputStream(cacheFile);        

			while(true) {
				int len = tmpIS.read(b);
				if(len == -1) {
					break;
				}
				// increment
				cacheOut.write(b, 0, len);
				// Progress grows by the number of bytes each read actually returned.
				m_sDLProgressSize +=len;

				FentatecLog.i("SmartEngine", "java-[" + m_sDLProgressSize + "][" + m_sDLTotalSize +"]");
			}

			cacheOut.flush();
			cacheOut.close();
			tmpIS.close();
			connection.disconnect();
		} catch (IOException e) {
			// A failed download ends the load here, so nothing is extracted from tmp.bin.
			FentatecLog.i("SmartEngine", "extension download!"); 
			e.printStackTrace();
			return null;
		}

		// unzippingを行う
		try {
			// 保存先ディレクトリのパス
			String rootPath = MobileLib.GetPersistentDataPath();

			FentatecLog.i("SmartEngine", "rootPath["+rootPath +"]");

			// zipからサイズ算出
			File zipFile = new File(cacheFilePath);
			// The archive is opened once only to count entries, so m_sUnZipTotalCount is set
			// before the first entry is extracted; an archive with 3 files and 1 directory gives
			// 4.
			ZipFile zip = new ZipFile(zipFile);
			m_sUnZipTotalCount = zip.size();
			zip.close();

			// zip展開開始
			FileInputStream inFile = new FileInputStream(cacheFilePath);
			ZipInputStream in = new ZipInputStream(inFile);
			while(true) {
				// zip要素を一つ取り出す
				ZipEntry zp = in.getNextEntry();
				if(zp == null) break;

				// increment
				m_sUnZipProgressCount++;

				// 保存先ディレクトリ外を指す要素は展開しない
				if(!isInsideDir(new File(rootPath + "/"), new File(rootPath + "/" + zp.getName()))) {
					FentatecLog.i("SmartEngine", "SkipEntry["+zp.getName() + "]");
					in.closeEntry();
					continue;
				}

				if(!zp.isDirectory()) {

					FentatecLog.i("SmartEngine", "WriteFile["+zp.getName() + "]");

					// ファイルの時は書き出す
					String relativePath = zp.getName();
					// Parent directories are created here because a file entry can come before, or
					// without, its directory entry.
					new File(rootPath + "/" + relativePath).getParentFile().mkdirs();
					FileOutputStream file = new FileOutputStream(rootPath + "/" + relativePath);
					BufferedOutputStream out = new BufferedOutputStream(file);

					// データ
					while(true) {
						// ZipInputStream.read returns only the current entry's data and -1 at that
						// entry's end.
						int len = in.read(b);
						if(len == -1) {
							break;
						}
						out.write(b,  0,  len);
					}

					FentatecLog.i("SmartEngine", "WriteFileEnd["+rootPath + "/" + relativePath + "]");
					out.close();

				} else {
					// ディレクトリの時(フォルダ構造を作って、続ける)
					String relativePath = zp.getName();
					File newFile = new File(rootPath + "/" + relativePath);
					newFile.mkdirs();
					FentatecLog.i("SmartEngine", "Dir["+newFile.getPath() + "]");
				}

				in.closeEntry();
			}
			inFile.close();
		} catch (IOException e) {
			FentatecLog.i("SmartEngine", "extension unZip!"); 
			e.printStackTrace(); 
		}

		FentatecLog.i("SmartEngine", "DownloadEnd!");
		return null;
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links; the separator is appended
	 * so "/data/app2/x" is not taken as inside "/data/app", while the base itself counts as
	 * inside.
	 */
	private static boolean isInsideDir(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (targetPath.equals(basePath)) {
			return true;
		}
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return targetPath.startsWith(basePath);
	}

	@Override
	protected void onStartLoading() {
		// カウンタ初期化
		m_sDLTotalSize = 0;
		m_sDLProgressSize = 0;
		m_sUnZipTotalCount = 0;
		m_sUnZipProgressCount = 0;

		// forceLoad starts loadInBackground on a worker thread, after the counters above have been
		// zeroed.
		forceLoad();
	}

	@Override
	protected void onStopLoading() {
		// cancelLoad requests cancellation of the load in progress.
		cancelLoad();
	}
}
