/*
 * Builds the full-screen promotion grid from the shared list. The grid's size comes from
 * AppShareDialogInit, and a shuffled order decides whether each cell shows an app, an ad icon or
 * the finish button. App cells fade in after random delays. App clicks and ad clicks are stored in
 * preferences, and AppShareCommunications sends and resets them on the next fetch. onStart sizes
 * the window and shrinks the title, and onDestroy releases the static ad loader.
 */
package jp.evmeria.AppShareSDK;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.evmeria.AppShareInit.AppShareCommons;
import jp.evmeria.AppShareInit.AppShareCommunications;
import jp.evmeria.AppShareInit.AppShareDialogInit;
import jp.evmeria.AppShareInit.AppShareItemBeanApp;

import net.nend.android.NendAdIconLoader;
import net.nend.android.NendAdIconView;

/*****************************************************************
[DialogAppShare]
AppShareのDialogを表示する実体用Fragment
[概要]
管理画面から入稿された宣伝用全情報を表示します。
残りのスペースはNend広告で埋められます。
******************************************************************/

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DialogAppShare extends DialogFragment {
	
	/**
	 * 内部利用 変数(Viewのインスタンス）
	 */
	private View view;
	
	/**
	 * 内部利用　静的変数（Iconのローダー）
	 */
	public static NendAdIconLoader iconLoader;
	
	
	/**
	 * Dialogを作成
	 */
	@Override
	public Dialog onCreateDialog (Bundle savedInstanceState) {
		
		// View作成
		view = getActivity().getLayoutInflater().inflate(R.layout.appshare_dialog_recommend, null);
		Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(view);
		// Touching outside does not dismiss the dialog; the finish button is the path that also
		// clears shared state and closes the host activity.
		dialog.setCanceledOnTouchOutside(false);
		
		// NendAdLoader作成
		if (AppShareCommons.iconID.equals("") == false && AppShareCommons.iconKey.equals("") == false) {
			// The loader is created only when both the ID and the key are non-empty; otherwise ad
			// cells stay as empty views.
			iconLoader = new NendAdIconLoader(getActivity().getApplicationContext(), Integer.parseInt(AppShareCommons.iconID), AppShareCommons.iconKey);
		}
		
		// In landscape the size is swapped, so a 5x3 grid becomes 3x5.
		int row = AppShareDialogInit.getRowCount(getActivity(), false);
		int col = AppShareDialogInit.getColCount(getActivity(), false);
		
		// Linear LayoutにAppShareを表示
		for (int i = 0; i < row; i++) {
			LinearLayout llRow = (LinearLayout) view.findViewById(getResourceID(getActivity(), "id", "rowRecommend" + (i + 1)));
			for (int j = 0; j < col; j++) {
				LinearLayout llRecommend = (LinearLayout) llRow.findViewById(getResourceID(getActivity(), "id", "llRecommend" + (j + 1)));
				// Cells are numbered row by row, for example col 3, i 1, j 2 gives index 5. The
				// last cell, row*col-1, is the finish button, because getListOrder appends -2
				// after shuffling.
				final int order = AppShareDialogInit.getListOrder(i * col + j);
				if (order == -2) {
					// ボタンを表示
					DisplayMetrics metrics = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
					Button btn = new Button(getActivity());
					btn.setBackgroundResource(R.drawable.appshare_style_button_oval);
					btn.setTextColor(getResources().getColor(R.color.appshare_color_white));
					btn.setText(R.string.appshare_string_finish);
					btn.setTypeface(Typeface.DEFAULT_BOLD);
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppShareCommunications.finish();
							AppShareDialogInit.finish();
							dismiss();
							getActivity().finish();
						}
					});
					// 65 scaled pixels per side, for example 130 px at scaledDensity 2.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(65 * metrics.scaledDensity), (int)(65 * metrics.scaledDensity));
					llRecommend.addView(btn, layoutParams);
				} else if (order >= 0) {
					// アプリを表示
					FrameLayout llApp = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.appshare_cell_recommend, null);
					// The tag holds the list index, so the shared click listener can find its
					// entry.
					llApp.setTag(order);
					llApp.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppShareItemBeanApp itemBeanApp = AppShareCommons.listApp.get(Integer.parseInt(v.getTag().toString()));
							// The debug self entry, category 3, has no store action and records no
							// click.
							if (itemBeanApp.getCategory() != 3) {
								Uri uri = Uri.parse("market://details?id=" + itemBeanApp.getProject());
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(it);
								SharedPreferences pref = getActivity().getSharedPreferences(getActivity().getPackageName() + "_preferences", Activity.MODE_PRIVATE);
								SharedPreferences.Editor editor = pref.edit();
								String recommend_app_click_count = pref.getString(AppShareCommons.PREFERENCE_KEY_RECOMMEND, "");
								// Appends the ID to the stored string, for example "" becomes "
								// 7", then " 7 12".
								recommend_app_click_count += " " + itemBeanApp.getID();
								editor.putString(AppShareCommons.PREFERENCE_KEY_RECOMMEND, recommend_app_click_count);
								editor.commit();
							}
						}
					});
					ImageView iv = (ImageView) llApp.findViewById(R.id.ivIcon);
					iv.setImageBitmap(AppShareCommons.listApp.get(order).getImage());
					TextView tv = (TextView) llApp.findViewById(R.id.tvTitle);
					tv.setText(AppShareCommons.listApp.get(order).getTitle());
					
					llRecommend.setTag(order);
					// The cell is added hidden and made visible later by the delayed runnable
					// below.
					llRecommend.setVisibility(View.INVISIBLE);
					llRecommend.addView(llApp, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
					
					if (AppShareCommons.listApp.get(order).getCategory() == 0) {
						ImageView iv1 = (ImageView) llApp.findViewById(R.id.ivPremium);
						iv1.setImageBitmap(AppShareCommons.bmpPremium);
					}
					final Handler handler = new Handler();
					// Looked up with the same ID as llRecommend; the final local lets the inner
					// runnable reach it.
					final LinearLayout llLastCell = (LinearLayout) llRow.findViewById(getResourceID(getActivity(), "id", "llRecommend" + (j + 1)));
					new Thread(new Runnable() {
						@Override
						public void run() {
							
							try {
								// Waits 0 to 999 ms so the cells appear one by one in random
								// order.
								Thread.sleep((int)(1000 * Math.random()));
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
							// The handler was created on the UI thread, so the visibility change
							// runs there rather than on this worker thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									llLastCell.setVisibility(View.VISIBLE);
								}
							});
						}
					}).start();
				} else {
					// Nend表示
					FrameLayout fl = new FrameLayout(getActivity());
					fl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
					LinearLayout ll = new LinearLayout(getActivity());
					ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
					ll.setGravity(Gravity.CENTER);
					fl.addView(ll);
					NendAdIconView icon = new NendAdIconView(getActivity());
					icon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					icon.setIconSpaceEnabled(false);
					ll.addView(icon);
					llRecommend.addView(fl);
					// Icon views are registered only when a loader exists; otherwise the slot
					// stays blank.
					if (iconLoader != null) iconLoader.addIconView(icon);
				}
			}
			if (iconLoader != null) {
				// Loads ads into every icon view registered so far.
				iconLoader.loadAd();
				iconLoader.setOnClickListener(new NendAdIconLoader.OnClickListener() {
					@Override
					public void onClick(NendAdIconView arg0) {
						SharedPreferences pref = getActivity().getSharedPreferences(getActivity().getPackageName() + "_preferences", Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor = pref.edit();
						// Increments the int counter that the next fetch sends as ad_click.
						int nend_app_click_count = pref.getInt(AppShareCommons.PREFERENCE_KEY_NEND, 0);
						editor.putInt(AppShareCommons.PREFERENCE_KEY_NEND, nend_app_click_count + 1);
						editor.commit();
					}
				});
			}
			// The layout has five column slots per row; those beyond col are removed from layout.
			for (int j = col; j < 5; j++) {
				LinearLayout llRecommend = (LinearLayout) llRow.findViewById(getResourceID(getActivity(), "id", "llRecommend" + (j + 1)));
				llRecommend.setVisibility(View.GONE);
			}
		}
		// Rows beyond row, up to the layout's five, are hidden the same way.
		for (int i = row; i < 5; i++) {
			LinearLayout llRow = (LinearLayout) view.findViewById(getResourceID(getActivity(), "id", "rowRecommend" + (i + 1)));
			llRow.setVisibility(View.GONE);
		}
		
		ImageView iv = (ImageView) view.findViewById(R.id.ivIcon);
		iv.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				// Tapping the header icon opens the service's site in a browser.
				Uri uri = Uri.parse("http://appshare.example");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
		
		return dialog;
	}
	
	
	@Override
	@SuppressWarnings("static-access")
	public void onStart () {
		super.onStart();
		
		float dpi = getResources().getDisplayMetrics().density;
		
		// 85 dp rounded to pixels, for example 170 px at density 2.
		int cellSize = ((int)(85 * dpi + 0.5f));
		// One extra cell of margin; for example 170 * (3 + 1) = 680, raised to 720 on a 1080 px
		// wide screen by the two-thirds floor below.
		int width = cellSize * (AppShareDialogInit.getColCount(getActivity(), false) + 1);
		int height = cellSize * (AppShareDialogInit.getRowCount(getActivity(), false) + 1);
		WindowManager wm = getActivity().getWindowManager();
		Display disp = wm.getDefaultDisplay();
		if (width < disp.getWidth() * 2 / 3) {
			width = disp.getWidth() * 2 / 3;
		}
		if (height < disp.getHeight() * 2 / 3) {
			height = disp.getHeight() * 2 / 3;
		}
		getDialog().getWindow().setLayout(width, height);
		
		TextView tv = (TextView) view.findViewById(R.id.tvTitle);
		float fontSize = 24;
		// Shrinks the title one step at a time, starting at 24, until it fits within two-fifths of
		// the screen width.
		while (disp.getWidth() * 2 / 5 < tv.getPaint().measureText(tv.getText().toString())) {
			tv.setTextSize(fontSize--);
		}
	}
	
	
	@Override
	public void onDestroy() {
		// Clearing the static loader lets the next dialog create a new one from the current ID and
		// key.
		if (iconLoader != null) iconLoader.pause();
		iconLoader = null;
		super.onDestroy();
	}
	
	
	/**
	 * ResourceIDを取得
	 */
	private int getResourceID(Context context, String resourceType, String resourceName) {
		// Resolves names such as "rowRecommend3" at runtime, so the loops can build view IDs from
		// numbers.
		return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
	}
	
	
}
