/*
 * Runs when a scheduled alarm fires and turns the Intent extras written by LocalPushOnTime into a
 * posted notification. If the primary key is missing, nothing is shown. Otherwise it builds an
 * optional tap action that opens the named activity and resolves small and large icon resource IDs
 * from manifest meta-data named in the extras. It then posts the notification under the carried
 * tag, with the fixed ID from LocalPushConstants.
 */
package jp.fentatec.mobileLib.LocalNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

public class LocalPushReceiver extends BroadcastReceiver {

    /**
     * The system creates receivers by reflection, which needs this public no-argument constructor.
     */
    public LocalPushReceiver() {
		super();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// noticeManagerに依頼する内容を構築
		int primaryKey = intent.getIntExtra(LocalPushConstants.extraDataName_PrimaryKey, LocalPushConstants.extraDataDefValue_PrimaryKey);
		// Falls back to 0, the value that leaves the icon colour unset.
		int IconBGColor = intent.getIntExtra(LocalPushConstants.extraDataName_NoticeIconBGColor, LocalPushConstants.extraDataDefValue_DesableIocnBGColor);
		String contentTitle = intent.getStringExtra(LocalPushConstants.extraDataName_Title);
		String contentText  = intent.getStringExtra(LocalPushConstants.extraDataName_Text);
		String targetActivityClassName = intent.getStringExtra(LocalPushConstants.extraDataName_TargetActivityClassName);
		String metaDataNameIcon = intent.getStringExtra(LocalPushConstants.extraDataName_MetaDataName_NoticeIconResource ); 
		String metaDataNameLargeIc = intent.getStringExtra(LocalPushConstants.extraDataName_MetaDataName_LargeIconResource );
		String notifyTagText = intent.getStringExtra(LocalPushConstants.extraDataName_NotifyTagText);

	    // プッシュの登録
		if (LocalPushConstants.extraDataDefValue_PrimaryKey != primaryKey) {
			PendingIntent pendingIntent = null;
			// Without an activity class name, the notification is posted with no tap action.
			if (null != targetActivityClassName) {
				// Activityの駆動を操作するインテントを生成
				Intent targetIntent = new Intent();
				targetIntent.setClassName(context, targetActivityClassName);
				// The primary key serves as the request code, so each key gets its own
				// PendingIntent instead of one shared by all.
				pendingIntent = PendingIntent.getActivity(context, primaryKey, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			}

			// 【アイコン】通知-小-
			int iconRes = 0;
			Bitmap icLargeBmp = null;
			// The extras name manifest meta-data entries, and getInt reads resource IDs from them.
			// With no small-icon name, iconRes stays 0 and no large icon is loaded.
			if (null != metaDataNameIcon) {
				// アイコン（AndroidManifestに記述のリソース名から生成）
				PackageManager pm = context.getPackageManager();
				ApplicationInfo info = null;
				try {
					info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					// If the app's own package info cannot be read, the notification is dropped.
					return;
				}
				iconRes = info.metaData.getInt(metaDataNameIcon);
				int icLargeRes = info.metaData.getInt(metaDataNameLargeIc);
		        // decodeResource returns null when the ID cannot be decoded, and then the large
		        // icon is skipped below.
		        icLargeBmp = BitmapFactory.decodeResource(context.getResources(), icLargeRes);
			}
			
			// Notificationを登録する
			NotificationCompat.Builder nb = new NotificationCompat.Builder( context );
			// 通知のデフォルトの装飾を設定
			// 今回はFlagのすべてをdefaultに設定（カンマで区切ったり、取捨選択も可）
			nb.setDefaults( Notification.DEFAULT_ALL );
			// 通知押下時に飛ぶインテントを設定
			if( pendingIntent != null ) nb.setContentIntent( pendingIntent );
			// 小アイコンを設定
			nb.setSmallIcon( iconRes );
			// 通知の大見出しを設定
			nb.setContentTitle( contentTitle );
			// 通知の本文を設定
			nb.setContentText( contentText );
	        // 大アイコンの設定
	        if (null != icLargeBmp) {
	        	nb.setLargeIcon(icLargeBmp);
			}
			// 時刻の設定
			nb.setWhen(System.currentTimeMillis());
			// 押して消えるように設定
			nb.setAutoCancel( true );
	        // 小アイコンBGカラー
	        if( IconBGColor != LocalPushConstants.extraDataDefValue_DesableIocnBGColor ){
	        	nb.setColor( IconBGColor );
	        }
			// NotificationManagerに依頼する
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Tag and ID together identify the notification. Because the ID is always 1, a new
			// alarm with the same tag replaces the one already shown, while different tags appear
			// side by side.
			notificationManager.notify( notifyTagText, LocalPushConstants.Notification_Id, nb.build() );
		}
	}
}
