package jp.fentatec.mobileLib.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * A loader whose loadInBackground returns an AsyncResult. The LoaderManager starts it, and
 * LoaderObserver reads isComplete to tell an intermediate result from the final one.
 */
public abstract class AsyncLoader<T> extends AsyncTaskLoader<AsyncResult<T>>
{
	public AsyncLoader( Context context )
	{
		super( context );
	}

	abstract public boolean isComplete();

	@Override
	protected void onStartLoading(){
		forceLoad();
	}

	@Override
	protected void onStopLoading(){
		cancelLoad();
	}
}
