/*
 * Logging entry points with Android-style level names; every method body is empty, so calls record
 * nothing.
 */
package jp.fentatec.mobileLib.log;

public class FentatecLog {
	public static void d(String _tag, String _message) {
	}

	public static void v(String _tag, String _message) {
	}

	public static void i(String _tag, String _message) {
	}

	public static void w(String _tag, String _message) {
	}

	public static void e(String _tag, String _message) {
	}

}
