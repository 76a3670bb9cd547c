/*
 * Adapts LoaderManager callbacks into simpler hooks that subclasses implement. Creation is passed
 * to onCreate and a reset to onReset. Each delivered AsyncResult is routed by its error flag and
 * by the loader's completion flag.
 */
package jp.fentatec.mobileLib.loader;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import jp.fentatec.mobileLib.log.FentatecLog;

public abstract class LoaderObserver<TReturn> implements LoaderManager.LoaderCallbacks<AsyncResult<TReturn>> {
	@Override
	public Loader<AsyncResult<TReturn>> onCreateLoader( int id, Bundle args ) {
		FentatecLog.i("SmartEngine", "LoaderObserver::onCreateLoader");
	    return onCreate( id, args );
	}

	abstract public void onComplete( TReturn result );
	abstract public void onNext( TReturn result );
	abstract public void onError( Exception e );
	abstract public void onReset( AsyncLoader<TReturn> loader );
	abstract public AsyncLoader<TReturn> onCreate( int id, final Bundle args );
	
	@Override
	public void onLoadFinished( Loader<AsyncResult<TReturn>> loader, AsyncResult<TReturn> data) {
		FentatecLog.i("SmartEngine", "LoaderObserver::onLoadFinished");
		// An error wins over completion: an error goes to onError; otherwise an unfinished loader
		// gives onNext and a finished one gives onComplete.
		if( !data.hasError() ) {
			if( ((AsyncLoader<TReturn>)loader).isComplete() == false ){
				onNext( data.getResult() );
			}else{
				onComplete( data.getResult() );
			}
		}else{
			onError( data.getError() );
		}
	}

	@Override
	public void onLoaderReset( Loader<AsyncResult<TReturn>> loader ) {
		FentatecLog.i("SmartEngine", "LoaderObserver::onLoaderReset");
		onReset( (AsyncLoader<TReturn>)loader );
	}
}
