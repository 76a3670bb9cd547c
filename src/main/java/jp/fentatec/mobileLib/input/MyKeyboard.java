/*
 * Keeps the text for an on-screen input box and opens or closes that box for the native side. Open
 * and Close flip m_isOpen at once on the calling thread and post the view work to the UI thread.
 * There a KeyboardLayout, created once and then reused, builds and tears down the box.
 * KeyboardLayout fills in the text through SetText, and the native callbacks onUpdatedText and
 * onCloseKeyboard read it back.
 */
package jp.fentatec.mobileLib.input;

import android.view.View;
import android.widget.LinearLayout;

import jp.fentatec.mobileLib.log.FentatecLog;
import jp.fentatec.mobileLibEx.fentatecAppActivity;

public class MyKeyboard {
	String m_text = "";
	boolean m_isOpen = false;
	KeyboardLayout m_layout;

	public void SetText( String text ){
		m_text = text;
	}
	
	public boolean IsOpen(){
		return m_isOpen;
	}

	/**
	 * A second Open while already open is ignored, and the last stored text is shown as the
	 * starting text.
	 */
	public void Open( final int inputType, final int inputMax, final int workInputMax ) {
	    if(m_isOpen == false){
	    	m_isOpen = true;
	    	final fentatecAppActivity   activity = fentatecAppActivity.GetInstance();
	    	final MyKeyboard keyboard = this;
	    	activity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	FentatecLog.d( "SmartEngine", "Open" );
	                if (m_layout == null) {
	                	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

	                	m_layout = new KeyboardLayout( activity, keyboard );

                    	m_layout.setOrientation(LinearLayout.VERTICAL);
	                	
	                	activity.addContentView( m_layout, layoutParams);
	                }
	                
	                m_layout.Open( inputType, inputMax, workInputMax, m_text );
	                m_layout.setVisibility( View.VISIBLE );
	            }
	        });
	    }
	}

	public void Close() {
		if( m_isOpen == true ){
			m_isOpen = false;
	  	  	fentatecAppActivity   activity = fentatecAppActivity.GetInstance();

			activity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	FentatecLog.d( "SmartEngine", "Close" );
	            	m_layout.setVisibility( View.GONE );
	            	m_layout.Close();
	            }
	        });
			// Called on the calling thread right after posting, without waiting for the UI work,
			// with the text as stored at this moment.
			onCloseKeyboard( m_text );
		}
	}
	
	public void UpdateText(){
		if( m_isOpen == true ){
			onUpdatedText( m_text );
		}
	}

	public void SetInputText(String result) {
		SetText( result );
	}

	public native void onUpdatedText(String tex);
	public native void onCloseKeyboard(String text);
}
