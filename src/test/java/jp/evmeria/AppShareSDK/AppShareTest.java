package jp.evmeria.AppShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import appshare.AppShareServer;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import jp.evmeria.AppShareInit.AppShareCommons;
import jp.evmeria.AppShareInit.AppShareCommunications;
import jp.evmeria.AppShareInit.AppShareDialogInit;
import jp.evmeria.AppShareInit.AppShareItemBeanApp;
import jp.privanex.shinichi.app.flashlight.MainActivity;

import net.nend.android.NendAdIconView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AppShareTest {
	private static final String PACKAGE = "jp.privanex.shinichi.app.flashlight";
	private SharedPreferences pref;

	@Before
	public void setUp() throws Exception {
		// start creates the server only once, so later calls do nothing. The same server, with its
		// KEPT map and lastForm, lasts across tests.
		AppShareServer.start();
		// The AppShare tasks run in turn on the main thread, so idling it finishes the whole fetch.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		AppShareCommunications.finish();
		AppShareDialogInit.finish();
		// The package name plus "_preferences" in MODE_PRIVATE is the file that Android's default
		// SharedPreferences use.
		pref = RuntimeEnvironment.getApplication().getSharedPreferences(PACKAGE + "_preferences", Activity.MODE_PRIVATE);
	}

	/** Starts MainActivity, which fetches the list from the AppShare stand-in, and shows the dialog. */
	private MainActivity showDialog() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With the executor inline, idling runs the queued fetch and image downloads to the end.
		// listApp is therefore filled before showDialog.
		shadowOf(Looper.getMainLooper()).idle();
		AppShare.showDialog(activity);
		// A second idle lets the dialog fragment's transaction run, so its views exist when a test
		// looks them up.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The views in the dialog's shown cells, row by row. */
	public static List<View> cells(Activity activity) {
		List<View> cells = new ArrayList<View>();
		// This is null when no dialog was shown, for example for an empty list; the loop is then
		// skipped and an empty list is returned.
		DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("DialogAppShare");
		for (int r = 1; dialog != null && r <= 5; r++) {
			// Row ids rowRecommend1..5 and cell ids llRecommend1..5 are looked up by resource
			// name, since only their numbers differ.
			View row = dialog.getDialog().findViewById(activity.getResources().getIdentifier("rowRecommend" + r, "id", PACKAGE));
			// A hidden row ends the inner loop. Cells that are GONE are skipped, but INVISIBLE
			// ones are still counted.
			for (int c = 1; c <= 5 && row.getVisibility() == View.VISIBLE; c++) {
				ViewGroup cell = (ViewGroup) row.findViewById(activity.getResources().getIdentifier("llRecommend" + c, "id", PACKAGE));
				if (cell.getVisibility() != View.GONE) {
					// Each cell's first child is the view that takes the tap: an app item, the
					// wrapper of a nend icon, or the Finish button.
					cells.add(cell.getChildAt(0));
				}
			}
		}
		return cells;
	}

	/** An app's title, "nend" for an ad icon, or the button's text. */
	public static String label(View cell) {
		// Button is tested first because Finish is a Button. Any other view without a tvTitle is
		// taken to be a nend icon.
		if (cell instanceof Button) {
			return ((Button) cell).getText().toString();
		}
		TextView title = (TextView) cell.findViewById(R.id.tvTitle);
		return title != null ? title.getText().toString() : "nend";
	}

	private View cell(MainActivity activity, String label) {
		for (View cell : cells(activity)) {
			if (label(cell).equals(label)) {
				// For "nend" the method returns the first child of the wrapper's first child, the
				// view tapOnNendIconCountsClick expects to be a NendAdIconView. The first match in
				// row order wins.
				return label.equals("nend") ? ((ViewGroup) ((ViewGroup) cell).getChildAt(0)).getChildAt(0) : cell;
			}
		}
		// If no shown cell carries the label, the test fails with that label as the message.
		throw new AssertionError(label);
	}

	@Test
	public void fetchReadsListUploadsIconPostsClickCountsAndGetsImages() throws Exception {
		AppShareServer.KEPT.clear();
		// The stored counts " 12" and 2 should be posted as app_click and ad_click. After the post
		// they should be reset to "" and 0.
		pref.edit().putString(AppShareCommons.PREFERENCE_KEY_RECOMMEND, " 12").putInt(AppShareCommons.PREFERENCE_KEY_NEND, 2).commit();
		showDialog();
		List<String> titles = new ArrayList<String>();
		for (AppShareItemBeanApp app : AppShareCommons.listApp) {
			titles.add(app.getTitle());
			assertNotNull(app.getImage());
		}
		assertEquals(Arrays.asList("Compass", "Memo", "Timer"), titles);
		assertEquals("1001", AppShareCommons.iconID);
		assertEquals("a1b2c3d4e5f6", AppShareCommons.iconKey);
		assertNotNull(AppShareCommons.bmpPremium);
		// The upload is checked by decoding the bytes kept under the package name plus ".png" and
		// reading a 48-pixel width.
		assertEquals(48, ImageIO.read(new ByteArrayInputStream(AppShareServer.KEPT.get(PACKAGE + ".png"))).getWidth());
		Map<String, String> form = AppShareServer.lastForm;
		assertEquals(PACKAGE, form.get("app_name"));
		assertEquals(" 12", form.get("app_click"));
		assertEquals("2", form.get("ad_click"));
		assertEquals("", pref.getString(AppShareCommons.PREFERENCE_KEY_RECOMMEND, null));
		assertEquals(0, pref.getInt(AppShareCommons.PREFERENCE_KEY_NEND, -1));
	}

	@Test
	public void dialogShowsEachAppWithNendIconsAndFinishLast() {
		List<String> labels = new ArrayList<String>();
		for (View cell : cells(showDialog())) {
			labels.add(label(cell));
		}
		// Portrait: four rows of three, the fifth row hidden.
		assertEquals(12, labels.size());
		// Finish comes last, as the twelfth cell.
		assertEquals("Finish", labels.get(11));
		for (String title : Arrays.asList("Compass", "Memo", "Timer")) {
			assertTrue(labels.remove(title));
		}
		// Once the three app titles are removed, the first eight of the nine remaining labels are
		// "nend". So the twelve cells are 3 apps + 8 nend icons + Finish.
		assertEquals(Collections.nCopies(8, "nend"), labels.subList(0, 8));
	}

	@Test
	public void listOfOnlyPremiumAppsShowsDialog() {
		AppShareItemBeanApp app = new AppShareItemBeanApp();
		app.setCategory(0);
		app.setTitle("Compass");
		// A list already in place stands in for a fetched one; the activity does not fetch when
		// listApp is set.
		AppShareCommons.listApp = new ArrayList<AppShareItemBeanApp>(Arrays.asList(app));
		List<String> labels = new ArrayList<String>();
		for (View cell : cells(showDialog())) {
			labels.add(label(cell));
		}
		assertTrue(labels.contains("Compass"));
		assertEquals("Finish", labels.get(labels.size() - 1));
	}

	@Test
	public void finishWhileFetchRunsLeavesListCleared() {
		// An empty list is set so that the activity's own setup skips the fetch.
		AppShareCommons.listApp = new ArrayList<AppShareItemBeanApp>();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppShareCommons.listApp = null;
		// With listApp now null, createInstance starts the fetch, and the inline executor reads
		// the list at once.
		AppShare.createInstance(activity, "Flashlight", R.drawable.bousai_kaichudentou);
		// The list has been read; the image download starts when the main looper runs.
		AppShareCommunications.finish();
		// The idle runs the image download after finish; the assertion checks that the download
		// does not put the list back.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(AppShareCommons.listApp);
	}

	@Test
	public void emptyListFinishesInsteadOfShowingDialog() {
		// The empty list skips the fetch. Instead of a dialog, the activity finishes, so cells
		// finds no fragment and returns nothing.
		AppShareCommons.listApp = new ArrayList<AppShareItemBeanApp>();
		MainActivity activity = showDialog();
		assertTrue(activity.isFinishing());
		assertTrue(cells(activity).isEmpty());
	}

	@Test
	public void tapOnAppOpensMarketAndCountsClick() {
		MainActivity activity = showDialog();
		cell(activity, "Memo").performClick();
		assertEquals("market://details?id=com.example.memo", shadowOf(activity).getNextStartedActivity().getDataString());
		// The click is recorded in the recommend preference as " 12", the same form the fetch test
		// posts as app_click.
		assertEquals(" 12", pref.getString(AppShareCommons.PREFERENCE_KEY_RECOMMEND, null));
	}

	@Test
	public void tapOnNendIconCountsClick() {
		View icon = cell(showDialog(), "nend");
		assertTrue(icon instanceof NendAdIconView);
		icon.performClick();
		// One tap on a nend icon raises the stored count from 0 to 1.
		assertEquals(1, pref.getInt(AppShareCommons.PREFERENCE_KEY_NEND, 0));
	}

	@Test
	public void finishButtonClearsStateAndFinishes() {
		MainActivity activity = showDialog();
		cell(activity, "Finish").performClick();
		assertNull(AppShareCommons.listApp);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tapOnLogoOpensSite() {
		MainActivity activity = showDialog();
		DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("DialogAppShare");
		// ivIcon is the logo inside the dialog; tapping it should start an activity for the
		// AppShare site.
		dialog.getDialog().findViewById(R.id.ivIcon).performClick();
		assertEquals("http://appshare.example", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
