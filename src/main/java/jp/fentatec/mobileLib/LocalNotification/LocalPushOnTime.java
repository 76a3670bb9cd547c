/*
 * Schedules and cancels delayed notifications through AlarmManager. Init must supply the activity
 * and the receiver class first, and the setters store the title, icon names, colour and tag.
 * sendNotificationSpecifiedTime packs these, with the message and primary key, into a broadcast
 * Intent for the receiver class, wrapped in a PendingIntent whose request code is the primary key.
 * sendNotificationSpecifiedSecondsElapsed turns a delay into an absolute time for it.
 * cancelNotification rebuilds a matching PendingIntent to remove the alarm.
 */
package jp.fentatec.mobileLib.LocalNotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class LocalPushOnTime
{
    // Initで設定する値
    private Activity m_Activity = null;
    
    /** 【Activity】Receiverクラス */
    private Class<?>    m_NotificationReceiverClass = null;
    /** 【小アイコン】マニフェストのリソースID名 */
    private String      m_NoticeIconMetaDataName    = null;
    /** 【大アイコン】マニフェストのリソース名 */
    private String      m_LargeIconMetaDataName     = null;
    /** 【アイコンBG】カラー */
    private int         m_NoticeIconBGColor         = 0;
    /** 【アイコン】同じタグごとにプッシュできる */
    private String      m_NotifyTagText         	= null;

	/** 【Title】需要側から設定して貰う表示タイトル */
	private String		m_Title = null;
    
	/**
	 * 【初期化】【実体化】
	 * 
	 * @param targetActivity		通知時の処理を行うActivity
	 * @param targetActivityClass	通知を受けるクラス
	 */
	public void Init( Activity targetActivity, Class<?> targetActivityClass )
	{
		m_Activity = targetActivity;
		// Both values must be set before sending or cancelling. If either is null, those methods
		// return the uninitialized result without touching AlarmManager.
		m_NotificationReceiverClass = targetActivityClass;
	}
    
    /**
     * 【小アイコン】画像の登録 ...マニフェストに記述の一行の名前で登録
     */
    public void SetNoticeIconMetaDataName( String metaDataName ){
    	m_NoticeIconMetaDataName = metaDataName;
    }
    
    /**
     * 【大アイコン】画像の登録 ...同上
     */
    public void SetLargeIconMetaDataName( String iconName ){
    	m_LargeIconMetaDataName = iconName;
    }
    
    /**
     * 【アイコンBG】色の登録
     */
    public void SetNoticeIconBGColor( int color ){
    	// 0 is the receiver's "no colour" value, so a colour of exactly 0 is never applied.
    	m_NoticeIconBGColor = color;
    }
    
    /**
     * 【アイコン】タグテキストの登録
     */
    public void SetNotifyTagText( String tagText ){
    	m_NotifyTagText = tagText;
    }
	
	public void SetTitleText( String titleText ){
		m_Title = titleText;
	}

    
    /**
     * 通知を指定時間に飛ばす
     * @param primaryKey 遅延を設定する場合必須<br>
     *         通知理由に対して、一意のＩＤを設定する。<br>
     *         通知をキャンセルする場合にも必要となる。
     * @param isWakeup 対応端末が発動時にスリープから復帰させるか
     * @return：成功可否
     */
    public EnLocalPushResultType sendNotificationSpecifiedTime(String message, long reportTime, int primaryKey, boolean isWakeup ) {
        // 未初期化チェック
        if ((null == m_Activity)
                || (null == m_NotificationReceiverClass)) {
            return EnLocalPushResultType.enLocalPushResultType_SUninitialized;
        }

        // 遅延を設定する場合、primaryKey必須
        if (LocalPushConstants.extraDataDefValue_PrimaryKey == primaryKey) {
            // -1 is the default the receiver uses when the key is absent, so it cannot identify an
            // alarm and is rejected before anything is scheduled.
            return EnLocalPushResultType.enLocalPushResultType_DisablePrimariKey;
        }
        
        // reportTimeにReceiverへ届けるIntentを構築
        Context context = m_Activity.getApplicationContext();
        // Explicit Intent aimed at the receiver class. cancelNotification builds the same
        // component, so its PendingIntent matches this one.
        Intent intent = new Intent( context, m_NotificationReceiverClass );
        
        // 表示内容と識別用のPrimaryKeyを格納
        intent.putExtra( LocalPushConstants.extraDataName_Title, m_Title );
        intent.putExtra( LocalPushConstants.extraDataName_Text, message );
        // The receiver skips Intents without this key and reuses it as the request code of the tap
        // action.
        intent.putExtra( LocalPushConstants.extraDataName_PrimaryKey, primaryKey );
        
        // 通知押下時に処理を開始するActivity
        intent.putExtra( LocalPushConstants.extraDataName_TargetActivityClassName, m_Activity.getClass().getName() );
        
        // AndroidManifestに記述されたnotification系のメタデータ
        intent.putExtra( LocalPushConstants.extraDataName_MetaDataName_NoticeIconResource, m_NoticeIconMetaDataName );
        // 大アイコン
        intent.putExtra( LocalPushConstants.extraDataName_MetaDataName_LargeIconResource, m_LargeIconMetaDataName );
        // The colour is always sent, and the receiver ignores it when it equals 0.
        intent.putExtra( LocalPushConstants.extraDataName_NoticeIconBGColor, m_NoticeIconBGColor );

        // プッシュアップの識別用タグを追加
        intent.putExtra( LocalPushConstants.extraDataName_NotifyTagText, m_NotifyTagText );
        
        // AlarmManagerにpendingIntentの発行を依頼
        PendingIntent sender = PendingIntent.getBroadcast(context, primaryKey, intent, PendingIntent.FLAG_UPDATE_CURRENT);                
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The primary key is the request code, and FLAG_UPDATE_CURRENT replaces the extras of a
        // matching PendingIntent. So sending again with the same key moves that alarm to the new
        // time and text instead of adding a second one. reportTime is wall-clock milliseconds.
        // RTC_WAKEUP wakes the device, while RTC waits until the device is awake.
        alarm.set(isWakeup ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, reportTime, sender);
        
        // Success only means the alarm was registered; the receiver builds the notification later.
        return EnLocalPushResultType.GetSuccess();
    }
    
    /**
     * 【プッシュ】【設置】【秒単位】
     * 
     * @param message	送出メッセージテキスト
     * @param seconds	遅延秒数
     * @param primaryKey プッシュの識別ＩＤ
     * @param isWakeup  対応端末が発動時にスリープから復帰させるか
     * @return 成功可否
     */
    public EnLocalPushResultType sendNotificationSpecifiedSecondsElapsed( String message, int seconds, int primaryKey, boolean isWakeup ) {
    	
        Calendar calendar = Calendar.getInstance(); 
    	calendar.setTimeInMillis(System.currentTimeMillis());
    	// Example: 60 seconds at current time T ms gives T + 60000 ms. Initialization and key
    	// checks happen in the called method.
    	calendar.add( Calendar.SECOND, seconds );
    	return sendNotificationSpecifiedTime(message, calendar.getTimeInMillis(), primaryKey, isWakeup);
    }

    /**
     * 【プッシュ】【取り消し】
     * 
     * @param primaryKey 通知を設置しようとした際に渡した通知の識別ＩＤ
     * @return 成功可否
     */
    public EnLocalPushResultType cancelNotification(int primaryKey) {
        // 未初期化チェック
        if ((null == m_Activity)
                || (null == m_NotificationReceiverClass)) {
            return EnLocalPushResultType.enLocalPushResultType_SUninitialized;
        }

        // primarykeyの設定チェック
        if (LocalPushConstants.extraDataDefValue_PrimaryKey == primaryKey) {
            return EnLocalPushResultType.enLocalPushResultType_DisablePrimariKey;
        }
        
        // 破棄の為通知〜Intent構築
        Context context = m_Activity.getApplicationContext();
        Intent intent = new Intent( context, m_NotificationReceiverClass );
        // PendingIntent matching ignores extras, so an Intent with the same receiver component and
        // request code refers to the alarm set by sendNotificationSpecifiedTime.
        PendingIntent pendingIntent = PendingIntent.getBroadcast( context, primaryKey, intent, PendingIntent.FLAG_UPDATE_CURRENT );

        // alermManagerに破棄依頼
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pendingIntent);
        
        // Returned whether or not an alarm with this key existed, since AlarmManager.cancel
        // reports nothing.
        return EnLocalPushResultType.GetSuccess();
    }
}
