package jp.evmeria.AppShareInit;

import android.graphics.Bitmap;

import java.util.List;

/*****************************************************************
[AppShareCommons]
共通のパラメータです。
[概要]
常に共通のパラメータです。
例：サーバーURL、共通のパラメータKey
******************************************************************/

public class AppShareCommons {
	
	/** 内部利用 サーバー接続先 (共通) */
	public static final String SERVER_URL = "http://appshare.example/recommend";
	
	/** 内部利用 プリファレンス Key (Nend Click Count) */
	public static final String PREFERENCE_KEY_NEND = "nend_app_click_count";
	
	/** 内部利用 プリファレンス Key (Recommend Click Count) */
	public static final String PREFERENCE_KEY_RECOMMEND = "recommend_app_click_count";
	
	
	
	/** 内部利用　静的変数 (取得した宣伝情報リスト) */
	public static List<AppShareItemBeanApp> listApp = null;
	
	/** 内部利用　静的変数 (取得したNendのIcon ID) */
	public static String iconID;
	
	/** 内部利用　静的変数 (取得したNendのIcon Key) */
	public static String iconKey;
	
	/** 内部利用　静的変数 (取得Premiumの画像) */
	public static Bitmap bmpPremium = null;
	
}
