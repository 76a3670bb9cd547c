/*
 * Static helpers for the native side: a context and Handler saved by create, a network-type probe,
 * HTTP start and cancel calls handed to the single JavaUtilHttp instance, Blowfish CBC encryption
 * with PKCS5 padding, byte re-encoding, a modal loading dialog and billing calls. create must run
 * before isNetworkActive, startIndicator or stopIndicator, because they read context_ and
 * handler_. The indicator methods post their work to handler_, so indicator_ is only changed on
 * the thread that handler belongs to.
 */
package com.talreto.gss;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.bandainamcoent.gate.bs.R;

import jp.fentatec.mobileLibEx.fentatecAppActivity;

public class JavaUtil{
	public static final boolean DEBUG = false;

	/**
	 * Both are null until create runs, and every method that reads them assumes create was called
	 * first.
	 */
	static Context context_;
	static Handler handler_;
    public static Dialog indicator_;

    /**
     * new Handler() binds to the Looper of the calling thread, so the indicator Runnables later
     * run on that thread; calling create again replaces both fields.
     */
    static public void create(Context context){
    	context_ = context;
    	handler_ = new Handler();
    }

    /**
     * Returns 0 when there is no active network, 2 when the active network is Wi-Fi and 1 for any
     * other type; HttpThread uses 0 to pick a separate error tag.
     */
    public static int isNetworkActive() {
        int ret = 0;
    	ConnectivityManager con_mng = (ConnectivityManager)context_.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = con_mng.getActiveNetworkInfo();
        if(info != null){
        	if(info.getType() == ConnectivityManager.TYPE_WIFI){
        		ret = 2;
        	}else{
        		ret = 1;
        	}
        }
        return ret;
    }

    static public void connectHttp(String url, byte[] post_data, int timeout_time){
    	JavaUtilHttp.getInstance().connect(url, post_data, timeout_time);
    }
    static public void cancelHttp(){
    	JavaUtilHttp.getInstance().cancel();
    }

    /**
     * Key and IV bytes come from the platform default charset; Blowfish CBC needs an 8-byte IV,
     * and any failure, such as an IV of another length, is swallowed and returns null.
     */
    public static Cipher crypt_make(int mode, String Key, String IV ) {
        Cipher c;
        try {
            SecretKeySpec sksSpec = new SecretKeySpec(Key.getBytes(), "Blowfish");
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(IV.getBytes());
            c = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
            c.init(mode, sksSpec, ivSpec);
        } catch (Exception e) {
            c = null;
        }
        return c;
    }

    /**
     * Returns the ciphertext padded to a multiple of 8 bytes (13 bytes give 16, and 16 give 24
     * because PKCS5 always adds padding), or null on any failure, including a null Cipher from
     * crypt_make, whose doFinal call then throws.
     */
    public static byte[] cryptencode(byte []b, String Key, String IV ) {
        byte []ret = null;
        try {
            Cipher c = crypt_make(Cipher.ENCRYPT_MODE, Key, IV);
            ret = c.doFinal(b, 0, b.length);
        } catch ( Exception e ) {
            ret = null;
        }

        return ret;
    }

    public static byte[] cryptdecode(byte[] b, String Key, String IV ) {
        // On failure this prints the stack trace and returns the input array b unchanged rather
        // than null.
        byte []ret = b;
        try {
            Cipher c = crypt_make(Cipher.DECRYPT_MODE, Key, IV);
            ret = c.doFinal(b, 0, b.length);
        } catch ( Exception e ) {
        	e.printStackTrace();
        }
        return ret;
    }

    public static byte[] convertString(String src, String charset){
    	// This default-charset encoding is the result kept if charset is not supported.
    	byte[] b = src.getBytes();
    	try {
            b = src.getBytes(charset);
        } catch ( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * src is read as UTF-16LE text and re-encoded in charset: the bytes 41 00 42 00 become "AB"
     * and then 2 bytes in an ASCII-compatible charset. If charset is unsupported, a copy of src is
     * returned.
     */
    public static byte[] convertStringFromBytes(byte[] src, String charset){
    	byte[] b = src.clone();
    	try {
    		String str = new String(b, "UTF-16LE");
            b = str.getBytes(charset);
        } catch ( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
        return b;
    }

    public static void trace(String tag, String msg) {
    }

	 public static void startIndicator(final int delay) {
    	handler_.post(new Runnable(){
			@Override
			public void run() {
				// The null check makes calls made while a dialog already exists do nothing.
				if(indicator_ == null){
					// インジケーターを作成
					indicator_ = new Dialog(context_,R.style.Theme_CustomProgressDialog);
					indicator_.setContentView(R.layout.indicator);
					indicator_.setCancelable(false);
					// Showing waits delay ms; if stopIndicator runs first it nulls indicator_, so
					// this check skips show. With the default 500, a stop after 300 ms means no
					// dialog ever appears.
					handler_.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(indicator_ != null){
								indicator_.show();
							}
						}
					}, delay);
				}
			}
		});
    }

    public static void startIndicator(){
    	startIndicator(500);
    }

    /**
     * Posted to the same handler as startIndicator, so it runs after any start already queued
     * there.
     */
    public static void stopIndicator(){
    	handler_.post(new Runnable(){
			@Override
			public void run() {
				if(indicator_ != null){
					if(indicator_.isShowing()){
						indicator_.dismiss();
					}
					// Clearing the field lets the next startIndicator build a new dialog and makes
					// any pending delayed show do nothing.
					indicator_ = null;
				}
			}
		});
    }


    /**
     * The billing calls pass straight through to the instance returned by
     * fentatecAppActivity.GetInstance.
     */
    static public boolean isBillingSupported(){
    	fentatecAppActivity activity = fentatecAppActivity.GetInstance();
    	return activity.IsBillingSupported();
    }

    static public void requestBilling(String iphone_product_id){
        fentatecAppActivity activity = fentatecAppActivity.GetInstance();
        activity.RequesttBilling(iphone_product_id);
    }

    static public void requestConsume(){
        fentatecAppActivity activity = fentatecAppActivity.GetInstance();
        activity.RequestConsume();
    }

    static public void finishBillingTransaction(){
        // no use.
    }
    
    // ItemID毎でなく、全体の未消費の課金アイテムを取得する
    static public int GetUncompletedConsumingItemNum() {
    	fentatecAppActivity activity = fentatecAppActivity.GetInstance();
    	return  activity.GetUncompletedConsumingItemNum();
    }
    
    // ItemID毎に未消費の課金アイテムを取得する
	static public boolean ConfirmBillingUncompletedTransaction(String productID) {
		fentatecAppActivity activity = fentatecAppActivity.GetInstance();
		return  activity.ConfirmUncompletedItem(productID);
	}
	
	// ItemID毎でなく、全体の未消費の課金アイテムを消費する
	static public void RequestBillingUncompletedAllTransaction() {
		fentatecAppActivity activity = fentatecAppActivity.GetInstance();
		activity.ConsumeUncompletedItems();
	}
}
