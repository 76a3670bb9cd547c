package jp.fentatec.mobileLib.loader;

/**
 * The outcome of one AsyncLoader run: a result, or the exception that ended it.
 */
public class AsyncResult<T>
{
	private T m_Result = null;
	private Exception m_Error = null;

	public void setResult( T result ){
		m_Result = result;
	}

	public T getResult(){
		return m_Result;
	}

	public void setError( Exception e ){
		m_Error = e;
	}

	public Exception getError(){
		return m_Error;
	}

	public boolean hasError(){
		return m_Error != null;
	}
}
