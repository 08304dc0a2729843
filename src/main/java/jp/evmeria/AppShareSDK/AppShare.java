/*
 * Provides the two public entry points. createInstance turns a drawable resource ID into an
 * android.resource URI and starts the fetch with debug mode off. showDialog must come after it.
 */
package jp.evmeria.AppShareSDK;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.net.Uri;
import android.os.Build;

import jp.evmeria.AppShareInit.AppShareCommons;
import jp.evmeria.AppShareInit.AppShareCommunications;
import jp.evmeria.AppShareInit.AppShareDialogInit;

/*****************************************************************
[AppShare]
AppShareを動作させるためのクラスです。
[概要]
呼び出して実行する手順は2つあります。
１）AppShare.createInstance(this, "アプリタイトル", R.drawable.icon);
２）AppShare.showDialog(AppShareActivity.this);
事前のレイアウトの作成、決められたVIEWにデータを貼り付けるなど、
全ての作業を自動的に行います。
******************************************************************/

public class AppShare {
	
	/**
	 * インスタンス生成 (クライアントアプリのメインアクティビティで実行する)
	 * @param activity (Context)
	 * @param title (クライアントアプリのタイトル)
	 * @param icon (クライアントアプリのアイコン、Android Studioの場合R.drawable.iconsの様式)
	 */
	public static void createInstance (Activity activity, String title, int icon) {
		Uri uri = Uri.parse("android.resource://" + activity.getPackageName() + "/" + icon);
		AppShareCommunications.createInstance(activity, title, uri, false);
	}
	
	/**
	 * AppShareDialogを表示
	 * @param activity ( Context of Activity )
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void showDialog (Activity activity) {
		
		// With no entries, either because the fetch has not finished or because it failed, all
		// shared state is cleared and the host activity is closed instead of showing an empty
		// dialog.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || AppShareCommons.listApp == null || AppShareCommons.listApp.size() == 0) {
			AppShareCommunications.finish();
			AppShareDialogInit.finish();
			activity.finish();
		} else {
			DialogFragment dialog = new DialogAppShare();
			// The fragment tag is the class's simple name.
			dialog.show(activity.getFragmentManager(), DialogAppShare.class.getSimpleName());
		}
	}
	
}
