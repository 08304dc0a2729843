/*
 * Fetches the promotion list from the server, fills the shared static fields in AppShareCommons,
 * and then downloads the images the dialog shows. createInstance starts a background POST. Its
 * onPostExecute calls getRecommendAppImage, and that task's onPostExecute calls getPremiumCover
 * only if some entry has category 0. listApp, iconID, iconKey and bmpPremium are static state read
 * by the dialog classes. finish() resets them, so a later createInstance fetches everything again.
 */
package jp.evmeria.AppShareInit;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/*****************************************************************
[AppShareCommunications]
AppShareに必要なデータのダウンロード用のメソッドがあります。
[概要]
管理画面から入稿された宣伝用全情報を取得するメソッドです。
残りのスペースはNend広告で埋められます。
取得後の宣伝情報は下記のリストに格納されます。
　AppShareCommons.listApp （AppShareItemBeanApp　のリストです。）
******************************************************************/

public class AppShareCommunications {
	
	/** 内部利用 (通信効果接続時間) */
	public static final int CONNECTION_TIME_OUT = 10000;
	
	
	/**
	 * インスタンス生成 (クライアントアプリのメインアクティビティで実行する)
	 * @param activity (Context)
	 * @param title (クライアントアプリのタイトル)
	 * @param iconUri (クライアントアプリのアイコンの Uri)
	 * @param debuggable (クライアントアプリがデバグモードかリリースモードか判断する)
	 */
	public static void createInstance(final Activity activity, final String title, final Uri iconUri, final boolean debuggable) {
		
		// Below Honeycomb nothing is set up, so listApp stays null and AppShare.showDialog closes
		// the activity instead of showing the dialog.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) return;
		
		// A non-null list acts as a started flag: repeated calls do nothing until finish() sets it
		// back to null.
		if (AppShareCommons.listApp == null) {
			
			// These are set before the task starts, so the dialog code sees an empty list and
			// empty strings rather than null while the fetch is still running.
			AppShareCommons.listApp = new ArrayList<AppShareItemBeanApp>();
			AppShareCommons.iconID = "";
			AppShareCommons.iconKey = "";
			
			// AppShareを開始
			AsyncTask<Void, Void, Void> AppShare = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					
					String url = AppShareCommons.SERVER_URL + "/get_recommend.php";
					
					// Uses the same preferences file name as the click handlers in DialogAppShare,
					// so the click counts they store are read here.
					SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName() + "_preferences", Activity.MODE_PRIVATE);
					
					ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("app_name", activity.getPackageName()));
					
					PackageManager pm = activity.getPackageManager();
					PackageInfo packageInfo;
					try {
						packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
						// If the package lookup fails, the exception is printed and app_version is
						// simply left out of the request.
						param.add(new BasicNameValuePair("app_version", "" + packageInfo.versionCode));
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					
					param.add(new BasicNameValuePair("app_title", title));
					param.add(new BasicNameValuePair("app_debug", "" + debuggable));
					param.add(new BasicNameValuePair("app_index", "1"));
					
					// Recommend clicks are a space-separated string of item IDs (for example " 7
					// 12"), while ad clicks are a plain int; both are sent as they are stored.
					String recommend_app_click_count = pref.getString(AppShareCommons.PREFERENCE_KEY_RECOMMEND, "");
					int nend_app_click_count = pref.getInt(AppShareCommons.PREFERENCE_KEY_NEND, 0);
					param.add(new BasicNameValuePair("app_click", recommend_app_click_count));
					param.add(new BasicNameValuePair("ad_click", "" + nend_app_click_count));
					
					try {
						HttpPost httpPost = new HttpPost(url);
						httpPost.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
						DefaultHttpClient httpClient = new DefaultHttpClient();
						// Both the connect timeout and the read timeout are 10 seconds, so a
						// stalled server ends in an exception caught below.
						HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), CONNECTION_TIME_OUT);
						HttpConnectionParams.setSoTimeout(httpClient.getParams(), CONNECTION_TIME_OUT);
						HttpResponse httpResponse = httpClient.execute(httpPost);
						String str = "";
						// On any other status the list stays empty and the stored click counts are
						// kept for the next attempt.
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							str = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
							// A leading "i" makes the code upload the app icon as app_icon before
							// parsing the rest; for example "i123-abc[...]" uploads the icon and
							// continues with "123-abc[...]".
							if (str.substring(0, 1).equals("i")) {
								MultipartEntity entity = new MultipartEntity();
								InputStream iconIS = null;
								try {
									iconIS = activity.getContentResolver().openInputStream(iconUri);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
								ContentBody body = new InputStreamBody(iconIS, activity.getPackageName() + ".png");
								entity.addPart("app_icon", body);
								HttpPost httpPost2 = new HttpPost(AppShareCommons.SERVER_URL + "/upload_icon.php");
								httpPost2.setEntity(entity);
								// The upload reuses the same client, and its response is not read.
								httpClient.execute(httpPost2);
								str = str.substring(1);
							}
							String adID = "";
							// Copies characters one by one until the first "[", so "123-abc[...]"
							// gives adID "123-abc" and leaves str starting at the JSON array.
							while (!str.substring(0, 1).equals("[")) {
								adID = adID + str.substring(0, 1);
								str = str.substring(1);
							}
							// Only an ID that contains "-" is split, here into iconID "123" and
							// iconKey "abc"; otherwise both stay empty and the dialog creates no
							// ad loader.
							if (adID.contains("-")) {
								AppShareCommons.iconID = adID.split("-")[0];
								AppShareCommons.iconKey = adID.split("-")[1];
							}
							
							JSONArray jsonArray = new JSONArray(str);

							int jsonArrayLength = jsonArray.length();
							// Each JSON object becomes one entry with category, id, project and
							// title; images are left null for getRecommendAppImage to fill.
							for (int m = 0; m < jsonArrayLength; m++) {
								JSONObject jsonObject = jsonArray.getJSONObject(m);
								AppShareItemBeanApp itemBeanApp = new AppShareItemBeanApp();
								itemBeanApp.setCategory(jsonObject.getInt("category"));
								itemBeanApp.setID(jsonObject.getInt("id"));
								itemBeanApp.setProject(jsonObject.getString("project"));
								itemBeanApp.setTitle(jsonObject.getString("title"));
								AppShareCommons.listApp.add(itemBeanApp);
							}
							// In debug mode the host app is added as a category 3 entry, with its
							// image decoded here from iconUri, because the image task skips
							// category 3.
							if (debuggable == true) {
								AppShareItemBeanApp itemBeanApp = new AppShareItemBeanApp();
								itemBeanApp.setCategory(3);
								itemBeanApp.setID(0);
								itemBeanApp.setProject(activity.getPackageName());
								itemBeanApp.setTitle(title);
								Bitmap bmpTemp = null;
								try {
									bmpTemp = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), iconUri);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								itemBeanApp.setImage(bmpTemp);
								AppShareCommons.listApp.add(itemBeanApp);
							}
							// The counters are reset only after a full parse, so clicks recorded
							// before a failed request are sent again next time.
							SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName() + "_preferences", Activity.MODE_PRIVATE).edit();
							editor.putString(AppShareCommons.PREFERENCE_KEY_RECOMMEND, "");
							editor.putInt(AppShareCommons.PREFERENCE_KEY_NEND, 0);
							editor.commit();
						}
					} catch (Exception ex) {
						// Any failure leaves listApp holding whatever entries were added before
						// it.
						ex.printStackTrace();
					}
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					// Runs on the UI thread once the fetch ends, whether it succeeded or not; with
					// an empty list the image task loops zero times.
					AppShareCommunications.getRecommendAppImage(activity);
				}
				
			};
			AppShare.execute(null, null, null);
		}
		
	}
	
	
	/**
	 * 宣伝リストのイメージをダウンロード
	 */
	public static void getRecommendAppImage(final Activity activity) {
		AsyncTask<Void, Void, Boolean> bitmapTask = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean blnGetPremiumCover = false;
				// finish() may clear the shared list while this runs, so the loop keeps the list it started with
				List<AppShareItemBeanApp> listApp = AppShareCommons.listApp;
				for (int i = 0; listApp != null && i < listApp.size(); i++) {
					
					AppShareItemBeanApp itemBeanApp = listApp.get(i);
					
					// A single category 0 entry is enough to request the premium cover after the
					// loop.
					if (itemBeanApp.getCategory() == 0) {
						blnGetPremiumCover = true;
					}
					
					// Category 3 entries already have their image, so no download is made for
					// them.
					if (itemBeanApp.getCategory() != 3) {
						try {
							
							HttpGet httpGet = new HttpGet();
							// The icon is fetched by project name, for example project "a.b" gives
							// SERVER_URL + "/icon/a.b.png".
							URI uri = new URI(AppShareCommons.SERVER_URL + "/icon/" + itemBeanApp.getProject() + ".png");
							httpGet.setURI(uri);
							HttpClient httpClient = new DefaultHttpClient();
							HttpResponse response = httpClient.execute(httpGet);
							
							HttpEntity entity = response.getEntity();
							InputStream input = entity.getContent();
							
							Bitmap bmp = BitmapFactory.decodeStream(input);
							// decodeStream returns null for data it cannot decode, which leaves
							// the cell without an image.
							itemBeanApp.setImage(bmp);
							
							input.close();
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// onPostExecute gets this flag and starts getPremiumCover only when it is true.
				return blnGetPremiumCover;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				if (result == true) {
					AppShareCommunications.getPremiumCover();
				}
			}
		};
		bitmapTask.execute(null, null, null);
	}
	
	
	/**
	 * Premium用のカバー画像をダウンロード
	 */
	public static void getPremiumCover() {
		AsyncTask<Void, Void, Void> bitmapTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					
					URL url = new URL(AppShareCommons.SERVER_URL + "/premium_cover.png");
					InputStream input = (InputStream) url.getContent();
					
					// Stored in shared state, where DialogAppShare reads it for each category 0
					// cell.
					AppShareCommons.bmpPremium = BitmapFactory.decodeStream(input);
					input.close();
					
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
			}
		};
		bitmapTask.execute(null, null, null);
	}
	
	
	/**
	 * 共通のパラメータクリア
	 */
	public static void finish() {
		// A null list makes the next createInstance fetch again and makes showDialog close the
		// activity.
		AppShareCommons.listApp = null;
		AppShareCommons.iconID = "";
		AppShareCommons.iconKey = "";
		AppShareCommons.bmpPremium = null;
	}
	
	
}
