/*
 * Stores and reads string key/value pairs in a private SharedPreferences file named by Create.
 * Create must run before Save or Load, because both use the preferences object it opens; Save
 * commits each pair with commit() and Load returns the caller's default when the key is absent.
 */
package jp.fentatec.mobileLib.mapio;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import jp.fentatec.mobileLib.MobileLib;
import jp.fentatec.mobileLib.log.FentatecLog;

/**
 * java -mapio
 *
 */
public class MyMapIO {

	SharedPreferences m_Pref;
	String m_Path;

	public MyMapIO() {
		m_Path="Temp";
		FentatecLog.i("SmartEngine", "MyMapIO::MyMapIO()");
	}

	@Override
	protected void finalize(){
		FentatecLog.i("SmartEngine", "MyMapIO::finalize()");
	}

	public void Create( String _path ) {
		m_Pref = MobileLib.GetAppContext().getSharedPreferences( _path, Activity.MODE_PRIVATE);
	}

	public void Save( String _Key, String _Value ) {
		FentatecLog.i("SmartEngine" , "java-mapio::Save()_Start");
		Editor e = m_Pref.edit();
		e.putString(_Key, _Value);
		FentatecLog.i("SmartEngine" , "java-mapio::Save [" + _Key +", " + _Value + "]"+ m_Path);
		// commit() writes synchronously, so Save returns only after the value has been persisted
		// or the write has failed.
		e.commit();
		FentatecLog.i("SmartEngine" , "java-mapio::Save()_End");
	}

	public String Load( String _Key, String _empty ) {
		FentatecLog.i("SmartEngine" , "java-mapio::Load()_Start");
		return m_Pref.getString(_Key, _empty);
	}
}
