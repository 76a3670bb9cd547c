package jp.fentatec.mobileLibEx;

import android.app.Activity;
import android.os.Bundle;

import com.android.vending.billing.BillingService;
import com.talreto.gss.JavaUtil;
import com.talreto.gss.JavaUtilEvent;

import jp.fentatec.mobileLib.MobileLib;

/**
 * The app's start, the activity that the native engine runs in. It hands itself to MobileLib and
 * JavaUtil, and holds the store billing that JavaUtil and MyBank call.
 */
public class fentatecAppActivity extends Activity
{
	/** Transaction states of the store API that the native side shares with the iPhone build. */
	static final int TRANSACTION_STATE_PURCHASED = 1;
	static final int TRANSACTION_STATE_FAILED = 2;

	private static fentatecAppActivity instance = null;

	BillingService billing = null;
	/** The purchase that RequestConsume consumes. */
	private BillingService.Purchase m_Purchase = null;

	public static fentatecAppActivity GetInstance()
	{
		return instance;
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		instance = this;
		MobileLib.Init( this );
		JavaUtil.create( this );
		billing = new BillingService();
	}

	public boolean IsBillingSupported()
	{
		return billing.isSupported();
	}

	public void RequesttBilling( String productID )
	{
		BillingService.Purchase purchase = billing.buy( productID );
		if( purchase != null ){
			m_Purchase = purchase;
			JavaUtilEvent.pushBillingPaymentQueue( TRANSACTION_STATE_PURCHASED, productID, purchase.receipt );
		}else{
			JavaUtilEvent.pushBillingPaymentQueue( TRANSACTION_STATE_FAILED, productID, "" );
		}
	}

	public void RequestConsume()
	{
		if( m_Purchase != null ){
			billing.consume( m_Purchase );
			m_Purchase = null;
		}
		JavaUtilEvent.pushConsumePurchaseItem();
	}

	public int GetUncompletedConsumingItemNum()
	{
		return billing.getOwned().size();
	}

	public boolean ConfirmUncompletedItem( String productID )
	{
		for( BillingService.Purchase purchase : billing.getOwned() ){
			if( purchase.productId.equals( productID ) ) return true;
		}
		return false;
	}

	public void ConsumeUncompletedItems()
	{
		for( BillingService.Purchase purchase : billing.getOwned() ){
			billing.consume( purchase );
			JavaUtilEvent.pushDelayConsumePurchaseItem( purchase.receipt, purchase.signature );
		}
		m_Purchase = null;
	}

	public String GetPrice( String productID )
	{
		return billing.getPrice( productID );
	}

	public String GetPriceCurencyCode( String productID )
	{
		return billing.getCurrencyCode( productID );
	}
}
