/*
 * Runs JavaUtil's billing calls against the activity's billing service, whose results reach the
 * recorded engine callbacks only once JavaUtilEvent.event_proc runs. Covers a purchase refused
 * while unpaid, then paid and consumed, the later delivery of uncompleted purchases, and MyBank's
 * locale and price lookups.
 */
package jp.fentatec.mobileLibEx;

import static jp.fentatec.mobileLibEx.NativeEngine.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talreto.gss.JavaUtil;
import com.talreto.gss.JavaUtilEvent;

import java.util.Locale;

import jp.fentatec.mobileLib.bank.MyBank;

import org.junit.Test;

public class BillingTest extends AppTestCase {
    @Test
    public void purchaseIsUnpaidUntilMarkedPaidThenOwnedUntilConsumed() {
        activity.billing.setProduct("gem100", "¥120", "JPY");
        assertTrue(JavaUtil.isBillingSupported());

        JavaUtil.requestBilling("gem100");
        JavaUtilEvent.event_proc();
        // The product is listed but unpaid, so the service's buy yields null and the engine gets
        // state 2 with an empty receipt.
        assertEquals("[eventBillingPaymentQueue(2, gem100, )]", calls.toString());
        assertEquals(0, JavaUtil.GetUncompletedConsumingItemNum());

        calls.clear();
        activity.billing.setPaid("gem100");
        JavaUtil.requestBilling("gem100");
        JavaUtilEvent.event_proc();
        // Once paid, state 1 arrives with the JSON receipt, and the purchase stays uncompleted
        // until it is consumed.
        assertTrue(calls.get(0), calls.get(0).matches("eventBillingPaymentQueue\\(1, gem100, \\{.*\"productId\":\"gem100\".*\\}\\)"));
        assertEquals(1, JavaUtil.GetUncompletedConsumingItemNum());
        assertTrue(JavaUtil.ConfirmBillingUncompletedTransaction("gem100"));
        assertFalse(JavaUtil.ConfirmBillingUncompletedTransaction("gem500"));

        // requestConsume consumes the owned purchase, so no uncompleted item remains.
        JavaUtil.requestConsume();
        assertEquals(0, JavaUtil.GetUncompletedConsumingItemNum());
    }

    @Test
    public void uncompletedPurchasesAreConsumedWithTheirReceipts() {
        activity.billing.setProduct("gem100", "¥120", "JPY");
        activity.billing.setPaid("gem100");
        JavaUtil.requestBilling("gem100");
        // Two paid purchases are owned; the first receipt carries orderId 1, as the assertion
        // below expects.
        JavaUtil.requestBilling("gem100");
        JavaUtilEvent.event_proc();
        calls.clear();

        JavaUtil.RequestBillingUncompletedAllTransaction();
        JavaUtilEvent.event_proc();
        assertEquals(2, calls.size());
        // Each owned purchase gives one eventDelayConsume with its receipt and a non-blank
        // signature, and all are consumed afterwards.
        assertTrue(calls.get(0), calls.get(0).matches("eventDelayConsume\\(\\{.*\"orderId\":\"1\".*\\}, \\S+\\)"));
        assertEquals(0, JavaUtil.GetUncompletedConsumingItemNum());
    }

    @Test
    public void localeAndPrices() {
        // The default locale is swapped to Japan and restored in finally, so later tests never see
        // it.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        try {
            assertEquals("JP", MyBank.GetCountryCode());
            assertEquals("JPY", MyBank.GetCurencyCode());
        } finally {
            Locale.setDefault(saved);
        }
        activity.billing.setProduct("gem100", "$0.99", "USD");
        assertEquals("$0.99", MyBank.GetPrice("gem100"));
        assertEquals("USD", MyBank.GetPriceCurencyCode("gem100"));
        // A product that was never listed yields null price text and a null currency code.
        assertNull(MyBank.GetPrice("gem500"));
        assertNull(MyBank.GetPriceCurencyCode("gem500"));
    }
}
