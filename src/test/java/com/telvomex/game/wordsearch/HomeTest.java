/*
 * Robolectric tests of the app's start and of the home screen. They cover the one-time welcome
 * dialog, the home choices restored from and written back to the application's saved data, the
 * exit confirmation with its interstitial log, and the consult button's view intent. Each test
 * launches MainActivity through the full lifecycle and runs the main looper so that pending
 * fragment work completes before the asserts.
 */
package com.telvomex.game.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.telvomex.game.wordsearch.data.DataInfo;
import com.telvomex.game.wordsearch.fragment.GameHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

/**
 * Start and the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * setup() drives the activity through create, start and resume. Idling the main looper then
	 * runs posted tasks such as fragment commits, so the screen is complete on return.
	 */
	private static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void startShowsHomeAndTheInfoDialogOnce() {
		MainActivity activity = start();
		assertTrue(activity.getApplication() instanceof WordSearchApplication);
		assertTrue(activity.getFragment(HomeFragment.FRAGMENT_NAME).isVisible());
		InfoFragment info = (InfoFragment) activity.getFragment(InfoFragment.FRAGMENT_NAME);
		assertTrue(info.getDialog().isShowing());
		// The title is read through the shadow of the AlertDialog that the InfoFragment built.
		assertEquals("Welcome to Word Search", shadowOf((AlertDialog) info.getDialog()).getTitle().toString());

		// A second launch in the same test shares the application state the first launch left
		// behind. The welcome dialog is therefore not added again, and getFragment returns null.
		MainActivity again = start();
		assertTrue(again.getFragment(HomeFragment.FRAGMENT_NAME).isVisible());
		assertNull(again.getFragment(InfoFragment.FRAGMENT_NAME));
	}

	@Test
	public void homeRestoresAndSavesTheChoices() {
		WordSearchApplication app = (WordSearchApplication) RuntimeEnvironment.getApplication();
		// The choices are stored as strings before the start, so home must read them back when it
		// is built.
		app.saveData("category", "3");
		app.saveData("level", "2");
		app.saveData("option", "1");
		app.saveData("vibrate", "0");
		app.saveData("sound", "1");
		MainActivity activity = start();
		assertEquals(3, ((Spinner) activity.findViewById(R.id.category)).getSelectedItemPosition());
		assertEquals(2, ((Spinner) activity.findViewById(R.id.level)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) activity.findViewById(R.id.option)).getSelectedItemPosition());
		// As these asserts show, a stored "0" checks its box and a stored "1" leaves it clear.
		// Vibrate "0" is checked and sound "1" is not.
		assertTrue(((CheckBox) activity.findViewById(R.id.vibrate)).isChecked());
		assertFalse(((CheckBox) activity.findViewById(R.id.sound)).isChecked());

		((CheckBox) activity.findViewById(R.id.friend)).setChecked(true);
		// Checking friend disables the hint box, and clearing friend enables it again.
		assertFalse(activity.findViewById(R.id.hint).isEnabled());
		((CheckBox) activity.findViewById(R.id.friend)).setChecked(false);
		assertTrue(activity.findViewById(R.id.hint).isEnabled());

		((Spinner) activity.findViewById(R.id.category)).setSelection(5);
		((Spinner) activity.findViewById(R.id.option)).setSelection(2);
		((CheckBox) activity.findViewById(R.id.sound)).setChecked(true);
		// Pressing start writes the current choices back. Sound is now checked, so it is stored as
		// "0", and the level keeps the restored 2.
		activity.findViewById(R.id.startBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("5", app.getData("category"));
		assertEquals("2", app.getData("option"));
		assertEquals("0", app.getData("sound"));
		GameHomeFragment setUp = (GameHomeFragment) activity.getFragment(GameHomeFragment.FRAGMENT_NAME);
		assertTrue(setUp.isVisible());
		// The set-up fragment receives its choices as a serialized map under "data", which is
		// wrapped back into a DataInfo here.
		DataInfo data = new DataInfo((Map) setUp.getArguments().getSerializable("data"));
		assertEquals(5, data.getInt("category"));
		assertEquals(2, data.getInt("level"));
		// Option 2 is turned into friend 1 with hint 0. This is the same friends value that
		// WordsearchGridFragment maps back to option 2.
		assertEquals(0, data.getInt("hint"));
		assertEquals(1, data.getInt("friend"));
	}

	@Test
	public void backOnHomeAsksToExit() {
		// The log is cleared first, so the interstitial check sees only entries from this test.
		ShadowLog.clear();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		// onKeyDown returns true because home consumes the back key and asks to quit instead of
		// closing at once.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to quit Word Search?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		// The interstitial is detected only by its log line under the InterstitialAd tag. Any
		// matching entry counts.
		boolean shown = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd"))
			shown |= item.msg.equals("show wordsearch-interstitial");
		assertTrue(shown);
	}

	@Test
	public void consultOpensTheStorePage() {
		MainActivity activity = start();
		activity.findViewById(R.id.consultBtn).performClick();
		// The consult button starts a single ACTION_VIEW intent, and the test checks its data
		// string.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.telvomex.game.wordsearch", intent.getDataString());
	}
}
