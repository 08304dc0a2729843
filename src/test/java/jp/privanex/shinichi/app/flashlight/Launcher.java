/*
 * The start: runs the app under Robolectric, its host here. It starts the AppShare stand-in,
 * launches MainActivity from the manifest, lets the AppShare fetch finish, then performs the actions
 * named in -Dactions (tap, pause, resume, exit, dialog), printing the app's state after each.
 *   mvn -q test -Dtest=Launcher -Dactions=tap,tap,pause,resume,exit
 */
package jp.privanex.shinichi.app.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import appshare.AppShareServer;

import java.util.ArrayList;
import java.util.List;

import jp.evmeria.AppShareSDK.AppShare;
import jp.evmeria.AppShareSDK.AppShareTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the flashlight app under Robolectric and drives it with the comma-separated actions in the
 * "actions" system property, printing the app's state after each action.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	/**
	 * Counts how many GoogleAnalytics log entries have already been printed, so each print shows
	 * only new ones.
	 */
	private int logged;

	@Test
	public void run() throws Exception {
		AppShareServer.start();
		// AsyncTasks run inline, so the idle below finishes the AppShare fetch before the "start"
		// line is printed.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		print("start", activity);
		// With no property set, splitting "" gives one empty action, which is skipped like any
		// unknown name, and nothing more is printed.
		for (String action : System.getProperty("actions", "").split(",")) {
			if (action.equals("tap")) {
				activity.imageView1.performClick();
			} else if (action.equals("pause")) {
				controller.pause();
			} else if (action.equals("resume")) {
				controller.resume();
			} else if (action.equals("exit")) {
				shadowOf(activity).clickMenuItem(R.id.exit);
			} else if (action.equals("dialog")) {
				AppShare.showDialog(activity);
			} else {
				continue;
			}
			// Idling after each action lets posted work, such as a dialog transaction, finish
			// before the state is read.
			shadowOf(Looper.getMainLooper()).idle();
			print(action, activity);
		}
	}

	private void print(String step, MainActivity activity) {
		// A flag of 1 prints as "on". The background prints as eight hex ARGB digits, so
		// 0xFFCCCC99 shows as FFCCCC99.
		System.out.printf("%s: light %s, flash %s, background %08X, overlay alpha %d, wake lock %s, toast %s, finishing %s%n",
				step, activity.flag == 1 ? "on" : "off", activity.camera.getParameters().getFlashMode(),
				((ColorDrawable) activity.rl.getBackground()).getColor(), activity.imageView2.getImageAlpha(),
				activity.lock.isHeld() ? "held" : "not held", ShadowToast.getTextOfLatestToast(), activity.isFinishing());
		List<String> grid = new ArrayList<String>();
		for (View cell : AppShareTest.cells(activity)) {
			grid.add(AppShareTest.label(cell));
		}
		// The grid is printed only while the AppShare dialog is showing.
		if (!grid.isEmpty()) {
			System.out.println("  AppShare dialog: " + grid);
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GoogleAnalytics");
		for (; logged < logs.size(); logged++) {
			System.out.println("  log: " + logs.get(logged).msg);
		}
	}
}
