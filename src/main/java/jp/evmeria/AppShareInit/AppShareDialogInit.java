package jp.evmeria.AppShareInit;

import android.app.Activity;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*****************************************************************
[AppShareDialogInit]
AppShareDialogの表示に必要なメソッドがあります。
[概要]
AppShareDialogにて、表示される時にのみ、決まらなければならないパラメータがあります。
例：表示個数
******************************************************************/

public class AppShareDialogInit {
	
	/** 内部利用 静的変数 (表示の行数) */
	private static int row = 0;
	
	/** 内部利用 静的変数 (表示の列数) */
	private static int col = 0;
	
	/** 内部利用 静的変数 (表示順番リスト) */
	private static List<Integer> listOrder;
	
	
	/**
	 * 行数を取得
	 * @param activity ( Context of Activity )
	 * @param debuggable　( デバッグ用の自アプリを含めるなら　true)
	 */
	public static int getRowCount(Activity activity, boolean debuggable) {
		setRowCol(activity, debuggable);
		return row;
	}
	
	
	/**
	 * 列数を取得
	 * @param activity ( Context of Activity )
	 * @param debuggable　( デバッグ用の自アプリを含めるなら　true)
	 */
	public static int getColCount(Activity activity, boolean debuggable) {
		setRowCol(activity, debuggable);
		return col;
	}
	
	
	/**
	 * 列数、行数を計算
	 * @param activity ( Context of Activity )
	 * @param debuggable　( デバッグ用の自アプリを含めるなら　true)
	 */
	private static void setRowCol (Activity activity, boolean debuggable) {
		
		// Premium (category 0) 以外の最初のアプリを探す
		int j = 0;
		while (j < AppShareCommons.listApp.size() && AppShareCommons.listApp.get(j).getCategory() == 0) {
			j++;
		}
		
		row = 4;
		col = 3;
		int cellCount = 8;
		if (AppShareCommons.iconID.equals("") || AppShareCommons.iconKey.equals("")) {
			cellCount = 11;
		}
		if (debuggable == true) {
			cellCount++;
		}
		
		if (AppShareCommons.listApp.size() > cellCount) {
			row = 5;
			col = 3;
		}
		
		WindowManager wm = activity.getWindowManager();
		Display disp = wm.getDefaultDisplay();
		if (disp.getWidth() > disp.getHeight()) {
			int tmp = row;
			row = col;
			col = tmp;
		}
	}
	
	
	/**
	 * 表示順番を取得 (空きは-1、最後は終了ボタンの-2)
	 * @param index (0から始まる連番)
	 */
	public static int getListOrder(int index) {
		
		if (listOrder == null) {
			listOrder = new ArrayList<Integer>();
			for (int i = 0; i < row * col - 1; i++) {
				if (i >= AppShareCommons.listApp.size()) {
					listOrder.add(-1);
				} else {
					listOrder.add(i);
				}
			}
			Collections.shuffle(listOrder);
			listOrder.add(-2);
		}
		
		return listOrder.get(index);
	}
	
	
	/**
	 * 表示用のパラメータクリア
	 */
	public static void finish() {
		AppShareDialogInit.row = 0;
		AppShareDialogInit.col = 0;
		AppShareDialogInit.listOrder = null;
	}
	
	
}
