/*
 * Robolectric tests that drive MainActivity's calculator through its views. Each helper fetches
 * the current activity from one controller, fills the six inputs, picks a spinner position, clicks
 * Calculate and reads the result field back as text. The tests cover per-nutrient results,
 * rejected input, clearing, and recreation.
 */
package com.dalriria.simplefertilizercalc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts MainActivity as Android would, through Robolectric, then types into its fields and
 * clicks its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final int[] INPUTS = { R.id.desiredPPMEditText, R.id.stockTankVolumeEditText,
			R.id.injectorRatioEditText, R.id.nEditText, R.id.pEditText, R.id.kEditText };
	// 200 ppm, stock volume 5, ratio 100 and 20 % of each nutrient.
	private static final String[] VALUES = { "200", "5", "100", "20", "20", "20" };

	/**
	 * JUnit makes a new test instance per test, so each test gets its own fully set-up activity.
	 */
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

	/**
	 * The activity is looked up on every call because recreate() swaps in a new instance.
	 */
	private MainActivity activity() {
		return controller.get();
	}

	private void type() {
		for(int i = 0; i < INPUTS.length; i++) {
			((EditText) activity().findViewById(INPUTS[i])).setText(VALUES[i]);
		}
	}

	private String text(int id) {
		return ((EditText) activity().findViewById(id)).getText().toString();
	}

	private void choose(int position) {
		((Spinner) activity().findViewById(R.id.nutrientSelectedSpinner)).setSelection(position);
		// Idling the main looper runs any queued selection callback before the next click.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String calculate() {
		activity().findViewById(R.id.calculateButton).performClick();
		return text(R.id.addOuncesEditText);
	}

	@Test
	public void calculatesOuncesForEachNutrient() {
		type();
		choose(0);
		// Expected strings come from String.format in the default locale, so the result is
		// compared as one-decimal text.
		assertEquals(String.format("%.01f", 4.2), calculate());
		choose(1);
		assertEquals(String.format("%.01f", 9.5), calculate());
		choose(2);
		assertEquals(String.format("%.01f", 5.0), calculate());
	}

	@Test
	public void missingOrZeroFieldShowsToastAndKeepsResult() {
		type();
		String before = calculate();
		((EditText) activity().findViewById(R.id.kEditText)).setText("");
		// An empty field leaves the previous result in place and only raises a toast.
		assertEquals(before, calculate());
		assertEquals("One or more required fields missing!", ShadowToast.getTextOfLatestToast());
		((EditText) activity().findViewById(R.id.kEditText)).setText("20");
		((EditText) activity().findViewById(R.id.nEditText)).setText(".");
		// A lone "." passes the missing-field check but counts as a zero percentage.
		assertEquals(before, calculate());
		assertEquals("Percentage of the selected nutrient must not be zero!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearEmptiesFieldsAndKeepsNutrient() {
		type();
		choose(1);
		calculate();
		activity().findViewById(R.id.clearButton).performClick();
		for(int id : INPUTS) {
			assertEquals("", text(id));
		}
		assertEquals("", text(R.id.addOuncesEditText));
		assertEquals("P", ((Spinner) activity().findViewById(R.id.nutrientSelectedSpinner)).getSelectedItem());
	}

	@Test
	public void recreatedActivityCalculatesTheSame() {
		type();
		choose(2);
		String before = calculate();
		controller.recreate();
		// Nothing is retyped, so the inputs and selection must survive recreation to give the same
		// result.
		assertEquals(before, calculate());
	}
}
