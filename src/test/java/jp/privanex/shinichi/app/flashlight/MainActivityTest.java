/*
 * Robolectric tests of the flashlight activity: tap toggling, camera failures, pause, exit and the
 * analytics hit sent at start. assertLight checks five pieces of state in one call: flag, flash
 * mode, background colour, overlay alpha and wake lock. Two Camera shadows, each installed through
 * @Config on a single test, make the camera refuse torch mode or fail to open.
 */
package jp.privanex.shinichi.app.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import jp.evmeria.AppShareInit.AppShareCommons;
import jp.evmeria.AppShareInit.AppShareItemBeanApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		// An AppShare list that is already there and empty: no fetch, and Exit finishes on either branch.
		AppShareCommons.listApp = new ArrayList<AppShareItemBeanApp>();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * The off state is 0, FLASH_MODE_OFF, 0xFFCCCC99, alpha 0 and the lock free. The on state is
	 * 1, FLASH_MODE_TORCH, 0xFFFFFFCC, alpha 255 and the lock held.
	 */
	private void assertLight(int flag, String flashMode, int background, int alpha, boolean lockHeld) {
		assertEquals(flag, activity.flag);
		assertEquals(flashMode, activity.camera.getParameters().getFlashMode());
		assertEquals(background, ((ColorDrawable) activity.rl.getBackground()).getColor());
		assertEquals(alpha, activity.imageView2.getImageAlpha());
		assertEquals(lockHeld, activity.lock.isHeld());
	}

	@Test
	public void startsOffWithBanner() {
		assertLight(0, Parameters.FLASH_MODE_OFF, 0xFFCCCC99, 0, false);
		// The banner is expected as the first child of layout_ad.
		assertTrue(((LinearLayout) activity.findViewById(R.id.layout_ad)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void tapTurnsTorchOnAndSecondTapOff() {
		activity.imageView1.performClick();
		assertLight(1, Parameters.FLASH_MODE_TORCH, 0xFFFFFFCC, 255, true);
		activity.imageView1.performClick();
		assertLight(0, Parameters.FLASH_MODE_OFF, 0xFFCCCC99, 0, false);
	}

	/**
	 * Refuses only torch mode and passes any other parameters to ShadowCamera, so switching the
	 * flash off still succeeds.
	 */
	@Implements(Camera.class)
	public static class RefusingTorchCamera extends ShadowCamera {
		@Implementation
		@Override
		protected void setParameters(Camera.Parameters parameters) {
			if (Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
				throw new RuntimeException("setParameters failed");
			}
			super.setParameters(parameters);
		}
	}

	@Test
	@Config(shadows = RefusingTorchCamera.class)
	public void refusedTorchShowsToastAndLeavesFlashOff() {
		// The tap asks for torch, setParameters throws, and the activity should show the toast.
		// The stored flash mode stays off because the refused parameters were never applied.
		activity.imageView1.performClick();
		assertEquals("Flash is not available", ShadowToast.getTextOfLatestToast());
		assertEquals(Parameters.FLASH_MODE_OFF, activity.camera.getParameters().getFlashMode());
	}

	/**
	 * Makes Camera.open throw, so the activity starts without a camera.
	 */
	@Implements(Camera.class)
	public static class UnavailableCamera extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = UnavailableCamera.class)
	public void cameraThatCannotOpenShowsToastAndTapAndPauseDoNotCrash() {
		// The toast already shows after setup, since opening the camera fails while the activity
		// starts.
		assertEquals("Flash is not available", ShadowToast.getTextOfLatestToast());
		activity.imageView1.performClick();
		controller.pause();
		// The tap and the pause must run without throwing, and the light never turns on.
		assertEquals(0, activity.flag);
	}

	@Test
	public void pauseWithLightOnTurnsItOffAndReleasesCamera() {
		activity.imageView1.performClick();
		// Kept before pause so that isReleased is checked on the same camera the light used.
		Camera camera = activity.camera;
		controller.pause();
		assertLight(0, Parameters.FLASH_MODE_OFF, 0xFFCCCC99, 0, false);
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void exitFinishes() {
		assertFalse(activity.isFinishing());
		shadowOf(activity).clickMenuItem(R.id.exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void mainScreenViewIsSentOnStart() {
		// Exactly one hit is logged during startup, through the stub Tracker.send, and it carries
		// the screen name "Main".
		assertEquals(1, ShadowLog.getLogsForTag("GoogleAnalytics").size());
		assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").get(0).msg.contains("screen=Main"));
	}
}
