/*
 * Drives one progress loader under id 0 on the main activity's LoaderManager and turns its end
 * into one cbCompleteCore call. InitLoader starts a load and onCreate asks FactoryLoader for the
 * loader. onComplete, onError and onReset clear the busy flag and the loader reference, and the
 * progress getters read through m_Loader.
 */
package jp.fentatec.mobileLib.loader;

import android.os.Bundle;

import jp.fentatec.mobileLib.MobileLib;
import jp.fentatec.mobileLib.log.FentatecLog;

public abstract class ProgressLoaderObserver extends LoaderObserver<String>
{
	protected ProgressAsyncLoader m_Loader = null;
	/**
	 * Caller value passed back unchanged to cbCompleteCore.
	 */
	protected long                m_arg;
	protected boolean             m_bBusy;
	
	public ProgressLoaderObserver()
	{
		FentatecLog.i("SmartEngine", "ProgressLoaderObserver::ProgressLoaderObserver()");
		m_bBusy = false;
		m_Loader = null;
	}

    public void cbCompleteCore(boolean bSuccess, long arg) {}
	
	@Override
	public void onNext( String result ) {
		FentatecLog.i("SmartEngine", "UnZipLoader::onNext");
	}

	@Override
	public void onError( Exception e ) {
		FentatecLog.i("SmartEngine", "UnZipLoader::RuntimeException");
		cbCompleteCore( false, m_arg );
		m_bBusy = false;
		m_Loader = null;
	}

	@Override
	public void onComplete( String result ) {
		FentatecLog.i("SmartEngine", "UnZipLoader::Complete");
		cbCompleteCore( true, m_arg );
		m_bBusy = false;
		m_Loader = null;
	}
	
	@Override
	public void onReset( AsyncLoader<String> loader ) {
		FentatecLog.i("SmartEngine", "UnZipLoader::onReset");
		m_bBusy = false;
		m_Loader = null;
	}
	
	@Override
	public AsyncLoader<String> onCreate( int id, final Bundle args ) {
		FentatecLog.i("SmartEngine", "UnZipLoader::onCreate");
		if ( args == null ) {
			return null;
		}
		return FactoryLoader( args );
	}
	
	protected void InitLoader( Bundle _bdl, long _arg ){
		m_arg = _arg;

    	// An existing id-0 loader is destroyed first because initLoader would otherwise reuse it
    	// and ignore the new Bundle.
    	if( MobileLib.GetMainActivity().getLoaderManager().getLoader( 0 ) != null ) {
    		MobileLib.GetMainActivity().getLoaderManager().destroyLoader( 0 );
    	}
        MobileLib.GetMainActivity().getLoaderManager().initLoader( 0, _bdl, this );
	}
	
	public AsyncLoader<String> FactoryLoader(Bundle args){
		return null;
	}
	
	void onStopLoading(){
		FentatecLog.i("SmartEngine", "UnZipLoader::onStopLoading()");
		m_Loader.onStopLoading();
	}
	
	public int GetTotalCount(){
		// Before a load starts or after one ends, this reports 0.
		return ( m_Loader == null ? 0 : m_Loader.GetTotalCount() );
	}
	
	public int GetProgress(){
		return ( m_Loader == null ? 0 : m_Loader.GetProgress() );
	}
}
