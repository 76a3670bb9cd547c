/*
 * Result codes returned by LocalPushOnTime's send and cancel methods; only the success constant
 * counts as success.
 */
package jp.fentatec.mobileLib.LocalNotification;

/** enLocalPushResultType_Success
 * - 成功
 * enLocalPushResultType_SUninitialized
 * - 未初期化のためプッシュ出来なかった
 * enLocalPushResultType_DisablePrimariKey
 * - PrimaryKeyが規定値である
 */
public enum EnLocalPushResultType{
	enLocalPushResultType_Success,
	enLocalPushResultType_SUninitialized,
	enLocalPushResultType_DisablePrimariKey,
	;
	
	/**
	 * Compares ordinals with the success constant, so both error constants give false.
	 */
	public boolean IsSuccess(){
		// 成功以外は総じてfalse
		return GetSuccess().ordinal() == this.ordinal();
	}
	
	static EnLocalPushResultType GetSuccess(){
		return enLocalPushResultType_Success;
	}
}
