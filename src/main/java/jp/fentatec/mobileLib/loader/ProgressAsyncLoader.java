/*
 * String loader that counts total and finished work items, exposes them for progress display, and
 * cancels its load when stopped.
 */
package jp.fentatec.mobileLib.loader;

import android.content.Context;

import jp.fentatec.mobileLib.log.FentatecLog;

public abstract class ProgressAsyncLoader extends AsyncLoader<String>
{
	protected int     m_sTotalCount;
	protected int     m_sProgressCount;
	protected boolean m_isComplete;
	protected Context context = null;
	
	public ProgressAsyncLoader(Context context)
	{
		super( context );
		this.context = context;
		m_sTotalCount = 0;
		m_sProgressCount = 0;
		m_isComplete = false;
		FentatecLog.i( "SmartEngine", "ProgressAsyncLoader::ProgressAsyncLoader()" );
	}

	public int GetTotalCount(){
		return m_sTotalCount;
	}
	
	public int GetProgress(){
		return m_sProgressCount;
	}
	
	/**
	 * Public entry to the protected stop hook, so observers can cancel the load.
	 */
	public void onStopLoadingRequest(){
		onStopLoading();
	}
	
	@Override
	public boolean isComplete(){
		return m_isComplete;
	}

	@Override
	protected void onStartLoading(){
		// Counters are reset before the base start handling, so a restart does not show the
		// previous run's progress.
		m_isComplete = false;
		m_sTotalCount = 0;
		m_sProgressCount = 0;
		super.onStartLoading();
	}
	
	@Override
	protected void onStopLoading(){
		cancelLoad();
	}
}
