/*
 * Builds a single-line text box on demand for MyKeyboard, restricts what can be typed, shows the
 * soft keyboard, and reports the text back. Open must run before Close: it creates the box,
 * installs a per-type character filter plus an optional length filter, and hooks two listeners.
 * Every edit pushes the full text to MyKeyboard through afterTextChanged, while an editor action
 * pushes the text cut to the valid length and then closes. Close hides the soft keyboard and drops
 * the box, and onMeasure uses the offset Open computed to push the box down.
 */
package jp.fentatec.mobileLib.input;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.fentatec.mobileLibEx.fentatecAppActivity;

class KeyboardLayout extends LinearLayout {
	EditTextWithBackKeyAction m_editText;
	LayoutParams m_editTextLayoutParams;
	/**
	 * Top margin for the box: half the visible window height, computed at the end of Open.
	 */
	int m_editTextHeightOffset;
	MyKeyboard m_keyboard;
	int m_sInputKeyType;
	/**
	 * Hard limit for typing, enforced by the length filter; zero or less means no length filter is
	 * installed.
	 */
	int m_sInputLengthMax;
	/**
	 * Length the text is cut to when an editor action finishes input; zero or less means the text
	 * is not cut.
	 */
	int m_sValidLengthMax;
	
	public static final int	KEYBORD_INPUT_NONE			= 0;
	public static final int	KEYBORD_INPUT_HWALPHANUMERIC= 1;			//!< 半角英数字
	public static final int	KEYBORD_INPUT_ONLYNUMERIC	= 2;			//!< 数字のみ
	public static final int KEYBORD_INPUT_PERSON_NAME	= 3;			//!< 文字のみ
	
	/*!
	* @brief TextView のオプション項目Enum
	**/
	public static final int	KEYBORD_FILTER_CHARACTERS					= 0;		//!< 入力可能文字
	public static final int	KEYBORD_FILTER_LENGTH						= 1;		//!< 入力可能文字数
	public static final int	KEYBORD_FILTER_MAX							= 2;
	
	/**!
	* @brief 入力規制用の為の情報 
	**/
	public static final String MATCH_ALPHA 			= "a-zA-Z";
	public static final String MATCH_NUMBER			= "0-9";
	public static final String MATCH_ASCII				= "\\u0020-\\u007E";
	public static final String MATCH_HIRAGANA			= "\\u3040-\\u309F";
	public static final String MATCH_KATAKANA 			= "\\u30A0-\\u30FF";
	public static final String MATCH_HANKANA			= "\\uFF65-\\uFF9F";
	public static final String	MATCH_ZENKAKU			= "\\u3040-\\u30FF"; 
	public static final String	MATCH_SURROGATEPAIR			= "\\uD800 - \\uDBFF\\uDC00 - \\uDFFF";
	
	/**!
	* @brief 指定した文字だけで構成されているかを判定する正規表現 
	**/
	public static String toMatch(String codes){
		// Example: toMatch(MATCH_NUMBER) gives ^[0-9]+$, which any non-empty run of digits
		// matches.
		return "^[" +  codes + "]+$";
	}
	/**!
	* @brief 指定した文字以外を含むかを判定する正規表現 
	**/
	public static String toNotMatch(String codes){
		// Example: toNotMatch(MATCH_NUMBER) gives .*[^0-9].*, which is true when at least one
		// non-digit is present.
		return ".*[^" +  codes + "].*";
	}
	

	public KeyboardLayout( Context context, MyKeyboard _keyboard ){
		super(context);
		m_keyboard = _keyboard;
	}
	
	public void Open(int inType, final int inputMax, final int workInputMax, String text){
		
		fentatecAppActivity activity = fentatecAppActivity.GetInstance();
		
        // A new box is made on each Open and is removed again by Close.
        m_editText = new EditTextWithBackKeyAction( activity, m_keyboard );
		
		m_sInputKeyType = inType;
		m_sInputLengthMax = workInputMax;
		m_sValidLengthMax = inputMax;
		
		// Only the alphanumeric and numeric types change the keyboard type; other types keep the
		// box's default input type.
		switch (m_sInputKeyType) {
        	case KEYBORD_INPUT_HWALPHANUMERIC:
        		m_editText.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD );
        		break;
            case KEYBORD_INPUT_ONLYNUMERIC:
            	m_editText.setInputType( InputType.TYPE_CLASS_NUMBER );
            	break;
            default:
            	break;
        }
       
		m_editText.setSingleLine();
		// Two slots when a length limit is given, else one. For example, workInputMax 8 gives
		// [character filter, LengthFilter(8)], while 0 leaves only the character filter, which
		// always sits in slot 0.
		InputFilter[] inputFilters = new InputFilter[ KEYBORD_FILTER_MAX - ( m_sInputLengthMax > 0 ? 0 : 1 ) ];

        //! ここに入力文字に応じた処理を入れる
        inputFilters[KEYBORD_FILTER_CHARACTERS] = new InputFilter() {
            @Override
            public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend ) {
                // Each insertion is either kept whole or replaced by nothing. For example, pasting
                // "12a" in numeric mode fails ^[0-9]+$, so nothing is inserted.
                boolean bEnable = false;
                switch(m_sInputKeyType){
	                case KEYBORD_INPUT_ONLYNUMERIC :
	                	bEnable = source.toString().matches(toMatch(MATCH_NUMBER));
	                	break;
	                case KEYBORD_INPUT_HWALPHANUMERIC :
	                	bEnable = source.toString().matches(toMatch(MATCH_NUMBER + MATCH_ALPHA));
	                	break;
	                case KEYBORD_INPUT_PERSON_NAME :
							//サロゲ－トペア文字かチェック(コードが「\uD800 \uDFFF」の範囲
						bEnable = source.toString().matches(toNotMatch(MATCH_SURROGATEPAIR));
						break;
	                default:
                		break;
                }
				if(bEnable == false){
					//禁則処理として空文字
					return "";
				}
				return source;
            }
        };

        // Guards the index, because with no length limit the array has only one slot.
        if (KEYBORD_FILTER_LENGTH < inputFilters.length) {
            inputFilters[KEYBORD_FILTER_LENGTH] = new InputFilter.LengthFilter(m_sInputLengthMax);
        }

        m_editText.setFilters( inputFilters );
        m_editTextLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
        
        setOrientation(LinearLayout.VERTICAL);
		
        // The TextWatcher is added later in this method, so this starting text is not sent back
        // through SetText.
        m_editText.setText( text, TextView.BufferType.NORMAL );
        
		addView(m_editText, m_editTextLayoutParams);
		
		InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flips the soft keyboard's visibility, so whether it ends up shown depends on whether it
		// was already showing.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
		
		m_editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		m_editText.requestFocus();
		
        //! 入力後の処理を指定する
       	m_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
				boolean bRet = true;
				// A null event means the action came from the input method itself. For key events
				// only the release finishes input, so the press and release do not both close.
				if(event == null || event.getAction() == KeyEvent.ACTION_UP ){
					 //! 入力された文字列の長さに応じた処理を入れる
			        String inputStr = v.getText().toString();
			        String validText;
			        int sLen = inputStr.length();
		            // Example: with inputMax 10 and 12 characters typed, only the first 10 are
		            // kept; with inputMax 0 the text is kept whole.
		            if (0 < m_sValidLengthMax && m_sValidLengthMax <= sLen) {
		            	validText = inputStr.substring(0, m_sValidLengthMax);
		            } else {
		            	validText = inputStr;
		            }
		            // The cut text is stored before Close, so MyKeyboard.Close reports it through
		            // onCloseKeyboard.
		            m_keyboard.SetText( validText );

		            m_keyboard.Close();
		            // Returning false marks the action as not consumed.
		            bRet = false;
				}
				return bRet;
			}
       	});
		m_editText.addTextChangedListener( new TextWatcher(){
			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged( Editable s ) {
				// Sends the whole current text on every change, so MyKeyboard holds the latest
				// uncut text while typing.
				m_keyboard.SetText( s.toString() );
			}
		});

		final Rect rect = new Rect();
		final Window window = activity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		// Example: a visible frame from 0 to 1920 pixels gives an offset of 960.
		m_editTextHeightOffset = (int)((rect.bottom - rect.top) * 0.5f);
	}
	
	void Close(){
		fentatecAppActivity activity = fentatecAppActivity.GetInstance();
		InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The token is read before removeView, while the box is still attached to the window.
		inputMethodManager.hideSoftInputFromWindow(m_editText.getWindowToken(), 0);
		removeView( m_editText );
		m_editText = null;
		// Clearing the params makes onMeasure stop setting a margin until the next Open.
		m_editTextLayoutParams = null;
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );
		if( m_editTextLayoutParams != null ){
			// Keeps the box's top margin at the offset from Open each time the layout is measured.
			m_editTextLayoutParams.setMargins( 0, m_editTextHeightOffset, 0, 0 );
		}
	}
}
