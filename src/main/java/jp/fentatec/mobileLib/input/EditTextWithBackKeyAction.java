/*
 * Text box that, when the Back key is released before the input method sees it, asks its
 * MyKeyboard (when one was given) to close, then lets normal key handling continue.
 */
package jp.fentatec.mobileLib.input;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

class EditTextWithBackKeyAction extends EditText {
	MyKeyboard m_keyboard = null;
	
	public EditTextWithBackKeyAction( Context context, MyKeyboard _keyboard ){
		super( context );
		m_keyboard = _keyboard;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP ){
			if( m_keyboard != null ){
				m_keyboard.Close();
			}
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
