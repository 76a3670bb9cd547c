/*
 * Extra key names and sentinel values shared by LocalPushOnTime, which writes them into the alarm
 * Intent, and LocalPushReceiver, which reads them back, so both sides must use the same keys. -1
 * marks a missing primary key and 0 a disabled icon colour. A single notification ID is used, so
 * shown notifications differ only by tag.
 */
package jp.fentatec.mobileLib.LocalNotification;

// Receiverで受け取る追加データの名前
// Activity側から渡す各種パラメータを格納するキー名
public class LocalPushConstants {

	/**
	 * Private constructor, since the class only holds constants.
	 */
	private LocalPushConstants(){};
	
    /** 追加キー名：PrimaryKey */
    public static final String extraDataName_PrimaryKey = "PRIMARY_KEY";
    /** 初期値：PrimaryKey */
    public static final int extraDataDefValue_PrimaryKey = -1;

    /** 追加キー名：Titleテキスト */
    public static final String extraDataName_Title = "CONTENT_TITLE";
    /** 追加キー名：Bodyテキスト */
    public static final String extraDataName_Text = "CONTENT_TEXT";

    /** 追加キー名：通知相手のActivityクラス名 */
    public static final String extraDataName_TargetActivityClassName = "TARGET_ACTIVITY_NAME";

    /** 追加キー名：小アイコンのリソース名 */
    public static final String extraDataName_MetaDataName_NoticeIconResource = "NOTICE_ICON";
    /** 追加キー名：アイコンBGカラー */
    public static final String extraDataName_NoticeIconBGColor = "NOTICE_ICON_BG_COLOR";
    /** 初期値：アイコンBGカラー無効 */
    public static final int extraDataDefValue_DesableIocnBGColor = 0;
    /** 追加キー名：大アイコンのリソースネーム */
    public static final String extraDataName_MetaDataName_LargeIconResource = "LARGE_ICON";

    /** アップしたプッシュを識別するタグ */
	public static final String extraDataName_NotifyTagText	="NOTIFY_TAG_TEXT";

	/** プッシュ通知ID：これ1つでいい */
    public static final int Notification_Id = 1;
    
}
