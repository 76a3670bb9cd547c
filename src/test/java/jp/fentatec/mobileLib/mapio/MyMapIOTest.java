/*
 * MyMapIO stores string values under keys in a store named at Create. Values persist for later
 * instances opened with the same name and stay apart between names, and Load returns the given
 * default when a key is absent.
 */
package jp.fentatec.mobileLib.mapio;

import static org.junit.Assert.assertEquals;

import jp.fentatec.mobileLibEx.AppTestCase;

import org.junit.Test;

public class MyMapIOTest extends AppTestCase {
    @Test
    public void savedValueIsLoadedAndDefaultWhenAbsent() {
        MyMapIO map = new MyMapIO();
        map.Create("save");
        map.Save("stage", "3-2");
        assertEquals("3-2", map.Load("stage", "1-1"));
        assertEquals("none", map.Load("coins", "none"));

        MyMapIO reopened = new MyMapIO();
        reopened.Create("save");
        assertEquals("3-2", reopened.Load("stage", "1-1"));
        MyMapIO other = new MyMapIO();
        other.Create("other");
        assertEquals("1-1", other.Load("stage", "1-1"));
    }
}
