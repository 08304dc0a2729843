/*
 * Turns the camera flash into a torch that change_light switches on and off, with the background
 * colour and an overlay image following the state held in flag. onCreate builds the banner ad, the
 * views and a dim-screen wake lock. onResume opens the camera with flash off and a preview
 * running. change_light then flips torch mode, overlay alpha, background and wake lock together,
 * and onPause switches the light off before releasing the camera. change_light relies on onResume
 * having filled camera, params and cs.
 */
package jp.privanex.shinichi.app.flashlight;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.Random;

import jp.evmeria.AppShareSDK.AppShare;

@SuppressLint({ "Wakelock", "NewApi" })
public class MainActivity extends Activity {
	public int click_num = 0;

	// Preview size chosen in onResume and reapplied on every toggle.
	public Camera.Size cs;
	// Dim-screen wake lock, taken in change_light's on branch and released in its off branch, so
	// the screen stays awake while the torch is lit.
	public PowerManager.WakeLock lock;

	// Light state: 0 means off and 1 means on; change_light flips it and onPause reads it.
	public int flag;
	public ImageView imageView1;
	public ImageView imageView2;
	public RelativeLayout rl;
	AdView adView;

	public Camera camera;
	public Camera.Parameters params;

	// 初めに実行される。

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		rl = (RelativeLayout) findViewById(R.id.background);
		// AdMob

			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ad);

			adView = new AdView(this);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.BANNER);

			layout.addView(adView);

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);

		// The overlay starts fully transparent to match the off state.
		imageView2.setAlpha(0);
		flag = 0;
		// スクリーンロックをさせない処理
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		lock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"My tag");

		// Because it is released at once, nothing is held after onCreate until change_light
		// acquires it.
		lock.acquire();
		// すぐにロック
		lock.release();

		AppShare.createInstance(this, getString(R.string.app_name),
				R.drawable.bousai_kaichudentou);
	}

	// アクションバーにアクションアイテムを配置する場合この処理が必要

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// 再開時に実行される処理

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();

		// カメラを開く
		try {
			camera = Camera.open();
		} catch (Exception e) {
			camera = null;
		}
		// Without a camera the app keeps running with the light off; change_light and onPause skip it.
		if (camera == null) {
			Toast.makeText(this, "Flash is not available", Toast.LENGTH_LONG).show();
			return;
		}

		camera.stopPreview();
		params = camera.getParameters();
		List<Size> sizes = params.getSupportedPreviewSizes();
		// Takes the first supported preview size; change_light reuses cs so every parameter update
		// keeps this size.
		cs = sizes.get(0);
		params.setPreviewSize(cs.width, cs.height);
		params.setFlashMode(Parameters.FLASH_MODE_OFF);
		// Off colour, the same one change_light's off branch sets.
		rl.setBackgroundColor(0xFFCCCC99);
		camera.setParameters(params);
		camera.startPreview();
	}

	// ポーズ

	@Override
	public void onPause() {
		// 画面を闇に閉ざす
		if (flag == 1) {
			// With flag at 1 this runs change_light's off branch, which drops torch mode and
			// releases the wake lock before the camera is released.
			change_light(imageView1);
		}
		if (camera != null) camera.release();
		adView.pause();
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.exit:
			// nextInt(50) yields 0 to 49, so only a draw of 1, about one exit in fifty, shows the
			// AppShare dialog instead of finishing.
			if (new Random().nextInt(50) == 1) {
				AppShare.showDialog(MainActivity.this);
			} else {
				finish();

			}
			break;
		default:
			break;

		}
		// Returns false for every item, including exit.
		return false;
	}

	// ライトの設定を変更

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void change_light(View v) {
		if (camera == null) return;
		// flag 1 means the light is on, so this branch turns it off.
		if (flag == 1) {
			imageView2.setAlpha(0);
			rl.setBackgroundColor(0xFFCCCC99);
			camera.stopPreview();
			params.setPreviewSize(cs.width, cs.height);
			params.setFlashMode(Parameters.FLASH_MODE_OFF);
			camera.setParameters(params);
			camera.startPreview();
			flag = 0;

			// 画面をロック

			lock.release();

		} else {
			// Alpha 255 makes the overlay fully opaque while the light is on.
			imageView2.setAlpha(255);
			rl.setBackgroundColor(0xFFFFFFCC);
			camera.stopPreview();
			params.setPreviewSize(cs.width, cs.height);
			params.setFlashMode(Parameters.FLASH_MODE_TORCH);

			// Flash Mode設定に失敗したらエラーが表示

			try {
				// Throws RuntimeException when the device rejects torch mode; the catch puts flash
				// back to off so the camera is left with a mode it accepts.
				camera.setParameters(params);
			} catch (RuntimeException RE) {
				params.setFlashMode(Parameters.FLASH_MODE_OFF);
				camera.setParameters(params);
				Toast ts = Toast.makeText(this, "Flash is not available",
						Toast.LENGTH_LONG);
				ts.show();
			}
			camera.startPreview();
			flag = 1;

			// 画面ロック解除

			lock.acquire();
		}

	}

	// 終了時に呼ばれる

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Get tracker.
		Tracker t = ((AnalyticsApp) this.getApplication())
				.getTracker(AnalyticsApp.TrackerName.APP_TRACKER);
		// Sends a "Main" screen view each time the activity starts.
		t.setScreenName("Main");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Get tracker.
		Tracker t = ((AnalyticsApp) this.getApplication())
				.getTracker(AnalyticsApp.TrackerName.APP_TRACKER);
		// Sends the same hit as onStart when the activity comes back from being stopped.
		t.setScreenName("Main");
		t.send(new HitBuilders.AppViewBuilder().build());

	}

}
