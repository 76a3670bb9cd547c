/*
 * Extracts a zip archive into the app's files directory on a background thread, counting entries
 * for progress. The archive is first opened as a ZipFile only to count its entries, then read
 * again as a stream, entry by entry. Each entry's target is checked to stay inside the files
 * directory. A failed check or any IOException ends the run with an error result, while a full
 * pass sets the result text.
 */
package jp.fentatec.mobileLib.loader;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import jp.fentatec.mobileLib.log.FentatecLog;

public class UnZipAsyncLoader extends ProgressAsyncLoader
{
	protected String m_SrcFile = "";
    public UnZipAsyncLoader( Context context, String _SrcFile )
    {
        super( context );
        m_SrcFile = _SrcFile;
    }
 
    /**
     * <p>このメソッドはバックグラウンドスレッドで実行されます。</p>
     * <p>m_SrcFile の zip をアプリのファイル領域へ展開します。</p>
     * @return バックグラウンドで処理した結果
     */
    @Override
    public AsyncResult<String> loadInBackground() {
        FentatecLog.i( "SmartEngine", "loadInBackground unZip!" );
        AsyncResult<String> result = new AsyncResult<String>();
        // The load also resets its own counters, so they start from zero on each run.
        m_isComplete = false;
        m_sTotalCount = 0;
        m_sProgressCount = 0;
        
        
        try{
        	byte[] buf = new byte[ 1024 ];

        	String rootPath = this.context.getFilesDir().getPath();
        	FentatecLog.i( "SmartEngine", "rootPath[" + rootPath + "]" );
        	// The trailing separator makes the prefix test exact: an entry resolving to a sibling
        	// such as files2/x does not start with files/ and is rejected.
        	String rootCanonical = new File( rootPath ).getCanonicalPath() + File.separator;
        	
        	File zf = new File( m_SrcFile );
        	ZipFile zipFile = new ZipFile( zf );
        	// The total is the entry count with directories included, since each entry also bumps
        	// the progress count.
        	m_sTotalCount = zipFile.size(); 
        	zipFile.close();
        	FileInputStream fis = new FileInputStream( m_SrcFile );
        	ZipInputStream zis = new ZipInputStream( fis );
            ZipEntry zipEntry;
            while((zipEntry = zis.getNextEntry()) != null){
            	m_sProgressCount++;
            	// 展開先がルート外を指すエントリは拒否する
            	File entryFile = new File( rootPath + "/" + zipEntry.getName() );
            	// Canonical paths resolve ../ parts, so an entry ../x resolves to the parent of
            	// files and fails the test; the IOException lands in the catch below.
            	if ( !entryFile.getCanonicalPath().startsWith( rootCanonical ) ) {
            		throw new IOException( "invalid zip entry[" + zipEntry.getName() + "]" );
            	}
            	if ( !zipEntry.isDirectory() ) {
            		FentatecLog.i( "SmartEngine", "WriteFile[" + zipEntry.getName() + "]" );
            		
            		String retPath = zipEntry.getName();
            		String filename = String.format( "%s/%s", rootPath, retPath );
            		File fi = new File( filename );
            		// Creates the parent folders, since a file entry may come before, or without,
            		// an entry for its folder.
            		File subFile  = new File( fi.getParent() );
            		subFile.mkdirs();
            		
            		FileOutputStream file = new FileOutputStream( rootPath + "/" + retPath );
            		BufferedOutputStream dest = new BufferedOutputStream(file);
            		while(true){
            			
            			int len;
            			// read returns -1 at the end of the current entry, not at the end of the
            			// archive.
            			len = zis.read(buf);
            			if( len != -1 ){
            				dest.write(buf, 0, len);
            			}else{
            				break;
            			}
            		}
            		FentatecLog.i( "SmartEngine", "WriteFileEnd[" + rootPath + "/" + retPath + "]" );
            		dest.close();
            		
            	}else{

            		String retPath = zipEntry.getName();
            		File newFile = new File( rootPath + "/" + retPath );
            		newFile.mkdirs();
            		FentatecLog.i( "SmartEngine", "Dir[" + newFile.getPath() + "]" );
            	}
            	
            	zis.closeEntry();
            }
        	result.setResult( "Completed!" );
        	fis.close();
            
            
        }catch(IOException e){	      	      
        	FentatecLog.i( "SmartEngine", "extension unZip!" );
	        e.printStackTrace();
	        result.setError( e );
        }	
        
        // Set even after an error; LoaderObserver checks the error first, so a failed run still
        // goes to onError.
        m_isComplete = true;
        FentatecLog.i( "SmartEngine", "UnZipEnd!" );
        return result;
    }
}
