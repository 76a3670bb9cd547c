/*
 * Static helpers that report region and price information. Country and currency come from the JVM
 * default locale, while per-product prices are delegated to the shared main activity, which must
 * exist before those two calls.
 */
package jp.fentatec.mobileLib.bank;

import java.util.Currency;
import java.util.Locale;

import jp.fentatec.mobileLibEx.fentatecAppActivity;

public class MyBank {
	public static String GetCountryCode() {
        Locale loc = Locale.getDefault();
        return loc.getCountry();
	}

	public static String GetCurencyCode() {
        Locale loc = Locale.getDefault();
        // Currency.getInstance throws IllegalArgumentException when the default locale has no
        // supported country, such as a language-only locale. It is not caught here.
        Currency cur = Currency.getInstance(loc);
        return cur.getCurrencyCode();
    }

    public static String GetPrice(String _pProductID) {
        fentatecAppActivity mainAct = fentatecAppActivity.GetInstance();
        return mainAct.GetPrice(_pProductID);
    }

    public static String GetPriceCurencyCode(String _pProductID) {
        fentatecAppActivity mainAct = fentatecAppActivity.GetInstance();
        return mainAct.GetPriceCurencyCode(_pProductID);
    }
}
