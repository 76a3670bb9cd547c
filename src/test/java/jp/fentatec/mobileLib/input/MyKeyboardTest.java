/*
 * Tests of MyKeyboard. It opens an edit field with an input type and two length caps, and reports
 * the field's text to the engine on UpdateText. When the keyboard closes, it reports the final
 * text. SetInputText seeds the field before Open. UpdateText reports nothing while the keyboard is
 * closed.
 */
package jp.fentatec.mobileLib.input;

import static jp.fentatec.mobileLibEx.NativeEngine.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import jp.fentatec.mobileLibEx.AppTestCase;

import org.junit.Test;

public class MyKeyboardTest extends AppTestCase {
    private final MyKeyboard keyboard = new MyKeyboard();

    /**
     * Open takes the input type, a cap on the text reported when closing, and a cap on typing; 0
     * sets no cap. The test then reaches the field through the layout.
     */
    private EditText open(int type, int inputMax, int workInputMax) {
        keyboard.Open(type, inputMax, workInputMax);
        return keyboard.m_layout.m_editText;
    }

    /** What the field holds after each text is typed into it, one after another. */
    private static String typed(EditText field, String... texts) {
        for (String text : texts) field.append(text);
        return field.getText().toString();
    }

    @Test
    public void textEntryReportsTextAndClosesOnTheEditorAction() {
        keyboard.UpdateText();
        assertTrue(calls.isEmpty());

        keyboard.SetInputText("Hero");
        // inputMax 6 lets the field hold all 9 characters but cuts the closing report to 6, so
        // Heroine99 is reported as Heroin.
        EditText field = open(KeyboardLayout.KEYBORD_INPUT_HWALPHANUMERIC, 6, 0);
        assertTrue(keyboard.IsOpen());
        assertEquals("Hero", field.getText().toString());
        typed(field, "ine99");
        keyboard.UpdateText();
        assertEquals("[onUpdatedText(Heroine99)]", calls.toString());

        // The Done editor action closes the keyboard, reports the text and drops the field, so a
        // later UpdateText adds nothing.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("onCloseKeyboard(Heroin)", calls.get(1));
        assertFalse(keyboard.IsOpen());
        assertNull(keyboard.m_layout.m_editText);
        keyboard.UpdateText();
        assertEquals(2, calls.size());
    }

    @Test
    public void eachInputTypeFiltersWhatIsTyped() {
        EditText numbers = open(KeyboardLayout.KEYBORD_INPUT_ONLYNUMERIC, 0, 0);
        // Each appended chunk is kept or dropped as a whole: only-numeric drops "3a" for its
        // letter, alphanumeric drops "あ" and "a-b", the name type drops the space, and the none
        // type drops everything.
        assertEquals("12", typed(numbers, "12", "3a", "x"));
        keyboard.Close();
        // The seed is reset so that each reopened field starts empty.
        keyboard.SetInputText("");
        EditText alphanumerics = open(KeyboardLayout.KEYBORD_INPUT_HWALPHANUMERIC, 0, 0);
        assertEquals("ab1", typed(alphanumerics, "ab1", "あ", "a-b"));
        keyboard.Close();
        keyboard.SetInputText("");
        EditText name = open(KeyboardLayout.KEYBORD_INPUT_PERSON_NAME, 0, 0);
        assertEquals("山田Taro", typed(name, "山田", " ", "Taro"));
        keyboard.Close();
        keyboard.SetInputText("");
        EditText none = open(KeyboardLayout.KEYBORD_INPUT_NONE, 0, 0);
        assertEquals("", typed(none, "a", "1"));
    }

    @Test
    public void typingIsCappedAndBackCloses() {
        // workInputMax 4 caps typing, so appending "45" after "123" keeps only the "4".
        EditText field = open(KeyboardLayout.KEYBORD_INPUT_ONLYNUMERIC, 0, 4);
        assertEquals("1234", typed(field, "123", "45"));

        ((EditTextWithBackKeyAction) field).onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(keyboard.IsOpen());
        ((EditTextWithBackKeyAction) field).onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(keyboard.IsOpen());
        assertEquals("[onCloseKeyboard(1234)]", calls.toString());
    }
}
