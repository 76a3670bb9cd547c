/*
 * Wraps LocalPushOnTime for the app. Initialize creates the sender if needed and fills it from the
 * running fentatecAppActivity's resources. After that, Push schedules a notification a number of
 * seconds ahead and Cancel removes one by its ID. Both return false and log the reason when the
 * sender is absent or reports a non-success result. The app name is used as both title and tag, so
 * every notification sent through here shares one tag.
 */
package jp.fentatec.mobileLib.LocalNotification;

import com.bandainamcoent.gate.bs.R;

import jp.fentatec.mobileLib.log.FentatecLog;
import jp.fentatec.mobileLibEx.fentatecAppActivity;

/**
 * 【アプリ】【プラットフォーム依存】【ローカルプッシュ】
 * 
 */
public class AppLocalPush{
	
	private String LogTag = "SmartEngine";
	/**
	 * Null until Create or Initialize runs. Push and Cancel check it and fail with the reason
	 * "UnCreate" while it is null.
	 */
	private LocalPushOnTime m_Sender = null;
	
	public void Create()
	{
		m_Sender = new LocalPushOnTime();
	}
	public void Delete()
	{
		// Only drops the reference; alarms already handed to AlarmManager stay registered.
		m_Sender = null;
	}
	
	/**
	 * 【初期化】【ライブラリ イニシャライズ】
	 * 
	*/
	public void Initialize(){
		
		// マネージャ生成
		if( m_Sender == null ) Create();
		// fentatecAppActivity must already exist. Its resources supply the title, the icon metadata
		// name, the colour and the tag.
		fentatecAppActivity activity = fentatecAppActivity.GetInstance();
		m_Sender.Init( activity, LocalPushReceiver.class );
		m_Sender.SetTitleText( activity.getResources().getString( R.string.app_name ) );		// アプリ名
		m_Sender.SetNoticeIconMetaDataName( activity.getResources().getString( R.string.notice_icon ) );
		m_Sender.SetNoticeIconBGColor( activity.getResources().getColor( R.color.notice_icon_bg_color ) );
		m_Sender.SetNotifyTagText( activity.getResources().getString( R.string.app_name ) );	// アプリ名と同じ

		FentatecLog.i(LogTag, toString()+" : Initialize()");
	}



	/**
	 * 【プッシュ】【設置】
	 * 秒単位でプッシュ設置しようと試みる
	 * 
	 * @param PUSH_ID	プッシュの識別ID
	 * @param time		プッシュまでにかかる時間[秒]
     */
	public boolean Push( int PUSH_ID, int time, String BodyString )
	{
		boolean success = false;
		if( m_Sender == null )
		{
			PrintFailLog( "Push()", "UnCreate" );
		}
		else
		{
			// isWakeup is false, so the alarm uses RTC and does not wake a sleeping device.
			// Reusing a PUSH_ID replaces the earlier alarm with that ID, and a PUSH_ID of -1 is
			// rejected by the sender.
			EnLocalPushResultType eResult = m_Sender.sendNotificationSpecifiedSecondsElapsed( BodyString, time, PUSH_ID, false );
			if( !eResult.IsSuccess() ) PrintFailLog( "Push()", eResult.toString() );
			else
			{
				FentatecLog.i( LogTag, toString()+" : Push("+PUSH_ID+", "+time+", "+BodyString );
				success = true;
			}
		}
		return success;
	}


	/**
	 * 【プッシュ】【キャンセル】
	 * 設置済みのプッシュを取り消そうと試みる
	 * 
	 * @param PUSH_ID	プッシュの識別ID
     */
	public boolean Cancel( int PUSH_ID )
	{
		boolean success = false;
		if( m_Sender == null )
		{
			PrintFailLog( "Cancel()", "UnCreate" );
		}
		else
		{
			EnLocalPushResultType eResult = m_Sender.cancelNotification( PUSH_ID );
			if( !eResult.IsSuccess() ) PrintFailLog( "Cancel()", eResult.toString() );
			else						success = true;
		}
		return success;
	}

	/**
	 * 【ログ】【プリント】：プッシュ失敗時のログ
	 * 
	 * @param FuncName	プッシュ関数名
	 * @param Reason	失敗した理由
     */
	private void PrintFailLog( String FuncName, String Reason )
	{
		FentatecLog.i(LogTag, toString()+" : "+FuncName+" is failed. Because of "+Reason );
	}
}
