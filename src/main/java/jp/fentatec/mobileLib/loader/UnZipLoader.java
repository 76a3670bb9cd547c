/*
 * Starts extraction of a zip named relative to the app's cache directory and forwards the outcome
 * to native code through cbComplete, along with the caller's value.
 */
package jp.fentatec.mobileLib.loader;

import android.content.Context;
import android.os.Bundle;

import jp.fentatec.mobileLib.MobileLib;
import jp.fentatec.mobileLib.log.FentatecLog;

public class UnZipLoader extends ProgressLoaderObserver
{		
	public UnZipLoader()
	{
		super();
		FentatecLog.i( "SmartEngine", "UnZipLoader::UnZipLoader()" );
		m_Loader = null;
	}

	public native void cbComplete( boolean bSuccess, long arg );
	
	@Override
	public void cbCompleteCore( boolean bSuccess, long arg ) {
		cbComplete(bSuccess, arg);
    }
	
	void onStartLoading( String _file, final int _Type, long _arg ){
		FentatecLog.i( "SmartEngine", "UnZipLoader::onStartLoading[" + _file + "]" );
		// Requests made while m_bBusy is set are dropped without any callback.
		if( m_bBusy == false ){
			Bundle bdl = new Bundle();
			bdl.putString( "file", _file );
			bdl.putInt     ( "type", _Type);
			
			InitLoader( bdl, _arg );
		}
	}
	
	@Override
	public AsyncLoader<String> FactoryLoader(Bundle args){
		Context context = MobileLib.GetAppContext();
		String file = args.getString( "file" );
		final String path = context.getCacheDir().getPath();
		FentatecLog.i( "SmartEngine", "UnZipLoader::onCreate[" + path + "]" );
		// The loader is kept so the progress getters can read its counts.
		m_Loader = new UnZipAsyncLoader( context, path + "/" + file );
		return m_Loader;
	}
}
