/*
 * Loader that fetches one URL with GET in the background, either streaming the whole body to a
 * file or keeping up to a fixed number of bytes in memory; which constructor is used decides the
 * mode. During the load it updates the inherited progress counters so observers can poll them, and
 * it sets m_isComplete only after a full success. File mode yields "complete" as the result and
 * memory mode yields the body text; an IOException is stored as the result's error instead of
 * being thrown.
 */
package jp.fentatec.mobileLib.network;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.fentatec.mobileLib.fileIO.FileIOUtil;
import jp.fentatec.mobileLib.loader.AsyncResult;
import jp.fentatec.mobileLib.loader.ProgressAsyncLoader;
import jp.fentatec.mobileLib.log.FentatecLog;

public class HttpAsyncDownloader extends ProgressAsyncLoader {
	/** コンテキスト */
	private Context context = null;
	/** URL文字列 */
	private String m_Url = "";
	/** 出力ファイルパス */
	private String m_File = "tmp.bin";
	/** メモリに保持の場合の最大サイズ */
	private int m_sSize;
	/** ファイル保存フラグ(メモリに保持の場合はfalse) */
	private boolean m_isDstFile;

	/** メモリ保持のためのHTTP経由DL */
	public HttpAsyncDownloader( Context context, String _url, int _size ) {
		super(context);
		this.context = context;
		m_Url = _url;
		m_File = "";
		m_sSize = _size;
		// Memory mode: m_sSize is the most bytes the body buffer will hold.
		m_isDstFile=false;
		m_isComplete=false;
		FentatecLog.i("SmartEngine", "HttpAsyncDownloader::HttpAsyncDownloaderToBuffer()");
	}

	/** ファイル保存のHTTP経由DL */
	public HttpAsyncDownloader( Context context, String _url, String _saveFile ) {
		super(context);
		this.context = context;
		m_Url = _url;
		m_File = _saveFile;
		m_sSize = 0;
		// File mode ignores m_sSize; the whole body goes to m_File.
		m_isDstFile=true;
		m_isComplete=false;
		FentatecLog.i("SmartEngine", "HttpAsyncDownloader::HttpAsyncDownloaderToFile(" + m_File+")");
	}

	/**
	 * Task実体
	 * @return 結果コンテナ
	 */
	@Override
	public AsyncResult<String> loadInBackground() {
		AsyncResult<String> r = new AsyncResult<String>();
		// Counters are reset at the start of each load so a restarted loader does not show the
		// previous run's progress.
		m_isComplete = false;
		m_sTotalCount=0;
		m_sProgressCount = 0;
		try {
			// URL設定
			FentatecLog.i("SmartEngine", "loadInBackGround["+ m_Url +"]");
			URL url = new URL(m_Url);
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.setRequestMethod("GET");
			connection.connect();

			// total size 設定
			m_sTotalCount = connection.getContentLength();
			// getContentLength gives -1 when the server sends no length, so in file mode
			// m_sTotalCount can stay -1 while progress grows.
			m_sProgressCount = 0;

			FentatecLog.i("SmartEngine", "java_connect["+ m_sTotalCount +"]");

			BufferedInputStream tmpIS = new BufferedInputStream(connection.getInputStream());

			if( m_isDstFile==true ) {
				FentatecLog.i("SmartEngine", "java_dl_to_file");
				//
				// ファイルに書き込むタイプ
				//
				FileOutputStream cacheFile = new FileOutputStream(m_File);
				BufferedOutputStream cacheOut = new BufferedOutputStream(cacheFile);

				// Copies in 1024-byte chunks; progress grows by the count actually read, e.g.
				// reads of 1024, 1024 and 300 bytes give 2348.
				byte b[] = new byte[1024];

				while(true) {
					int len = tmpIS.read(b);
					if(len == -1) {
						break;
					}
					// increment
					cacheOut.write(b, 0, len);
					m_sProgressCount += len;
				}
				cacheOut.flush();
				cacheOut.close();


				// complete ok
				r.setResult("complete");
			} else {
				FentatecLog.i("SmartEngine", "java_dl_to_mem");
				//
				// メモリに保存するタイプ
				//
				if( m_sTotalCount > m_sSize || m_sTotalCount < 0 ) {
					// The memory buffer is capped at m_sSize; for example a 5000-byte body with a
					// size of 1024 keeps only the first 1024 bytes. An unknown length (-1) takes
					// m_sSize too.
					m_sTotalCount = m_sSize;
				}
				// The buffer is sized to the capped length, so a Content-Length of 0 yields an
				// empty string.
				byte b[] = new byte[m_sTotalCount];
				// 一度に届かなかった残りも続けて読み込む
				int readTotal = FileIOUtil.ReadFully(tmpIS, b);

				// byte -> String
				String str = new String(b, 0, readTotal);

				// complete
				m_sProgressCount = m_sTotalCount;

				// complete ok
				r.setResult(str);
			}
			tmpIS.close();
			connection.disconnect();
			// Reached only when reading and closing all succeed; an IOException leaves
			// m_isComplete false.
			m_isComplete = true;
		} catch (IOException e) {
			// complete error
			e.printStackTrace();
			// The exception travels inside the AsyncResult, so the observer sees the failure
			// instead of the loader thread throwing.
			r.setError(e);
		}
		return r;
	}
}
