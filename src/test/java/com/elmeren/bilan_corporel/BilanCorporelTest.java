/*
 * Robolectric tests of the body report form. calculate types the height, weight and age, clicks
 * the chosen radio buttons, taps Calculer and returns the result text. A full report gives the
 * body mass index and its class, the fat index and its class, and the ideal weight. A missing
 * field or choice shows an alert and leaves only "Résultats:\n".
 */
package com.elmeren.bilan_corporel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BilanCorporelTest {
	/**
	 * Fully set up with setup() (created, started, resumed and visible) and shared by the tests
	 * that call calculate several times on one form.
	 */
	private final Bilan_corporel activity = Robolectric.buildActivity(Bilan_corporel.class).setup().get();

	/** Types the values, checks the given radio buttons (0 for none) and taps Calculer; returns the result text. */
	private static String calculate(Bilan_corporel form, String taille, String poids, String age, int sex, int build) {
		((EditText) form.findViewById(R.id.edit_taille)).setText(taille);
		((EditText) form.findViewById(R.id.edit_poids)).setText(poids);
		((EditText) form.findViewById(R.id.edit_age)).setText(age);
		// 0 leaves the group unchecked; Android never assigns 0 as a resource id, so 0 cannot
		// clash with a real radio button.
		if (sex != 0) form.findViewById(sex).performClick();
		if (build != 0) form.findViewById(build).performClick();
		form.findViewById(R.id.bouton_calculer).performClick();
		return ((TextView) form.findViewById(R.id.text_resultat)).getText().toString();
	}

	@Test
	public void formOpensWithEmptyResultAndHiddenAd() {
		// Only created and started, so no ad has been requested yet and the ad area is still GONE.
		Bilan_corporel activity = Host.created().get();
		assertEquals("Résultats:\n", ((TextView) activity.findViewById(R.id.text_resultat)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.viewFlipper_pub).getVisibility());
	}

	@Test
	public void calculatesTheWholeReport() {
		// 70 / 1.75² = 22.857, shown as 22.86. The fat index fits 1.2 × 22.86 + 0.23 × 35 − 10.8
		// (man) − 5.4 = 19.282, shown as 19.28.
		assertEquals("Résultats:\nVotre indice de masse corporelle: 22.86\nCe qui correspond à: corpulence normale"
				+ "\n\nVotre indice de masse grasse: 19.28\nCe qui correspond à: normal\n\nVotre poids idéal: 70.2 Kg",
				calculate(activity, "175", "70", "35", R.id.radio_homme, R.id.radio_normale));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void refusesAnEmptyFieldOrAMissingChoice() {
		// The three cases are an empty age, no build chosen, and no sex chosen. Each case gets a
		// fresh form because clicking a radio button cannot uncheck it, so a choice from an
		// earlier case would stay set.
		Object[][] cases = {{"", R.id.radio_homme, R.id.radio_normale}, {"35", R.id.radio_homme, 0}, {"35", 0, R.id.radio_normale}};
		for (Object[] c : cases) {
			Bilan_corporel form = Robolectric.buildActivity(Bilan_corporel.class).setup().get();
			assertEquals("Résultats:\n", calculate(form, "175", "70", (String) c[0], (Integer) c[1], (Integer) c[2]));
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(alert.isShowing());
			assertEquals("Vous devrez remplir toutes les cases et cocher le sex et la corpulence avant de vouloir calculer.",
					shadowOf(alert).getMessage().toString());
			alert.dismiss();
		}
	}

	@Test
	public void classesTheIndexFromEachLowerBound() {
		// A height of 200 makes height² = 4, so the index is weight / 4. 65 kg gives 16.25, below
		// 16.5; each other weight sits exactly on the lower bound of its class. The expected texts
		// also fix the printed format, such as "25.0" and not "25.00".
		String[][] cases = {{"65", "16.25", "dénutrition"}, {"66", "16.5", "maigreur"}, {"74", "18.5", "corpulence normale"},
				{"100", "25.0", "surpoids"}, {"120", "30.0", "obésité modérée"}, {"140", "35.0", "obésité sévère"},
				{"160", "40.0", "obésité morbide ou massive"}};
		for (String[] c : cases) {
			// The trailing "\n" makes the class name match the whole line, so a class cannot pass
			// as the prefix of a longer one.
			assertTrue(c[1], calculate(activity, "200", c[0], "30", R.id.radio_homme, R.id.radio_normale)
					.contains("corporelle: " + c[1] + "\nCe qui correspond à: " + c[2] + "\n"));
		}
	}

	@Test
	public void classesTheFatIndexBySex() {
		// Women are "normal" from 25 to 30 inclusive, men from 15 to 20.
		Object[][] cases = {{R.id.radio_femme, "150", "38", "44", "24.99", "trop maigre"}, {R.id.radio_femme, "150", "32", "58", "25.0", "normal"},
				{R.id.radio_femme, "150", "31", "82", "30.0", "normal"}, {R.id.radio_femme, "160", "52", "48", "30.01", "trop de graisse"},
				{R.id.radio_homme, "160", "42", "50", "14.99", "trop maigre"}, {R.id.radio_homme, "150", "46", "29", "15.0", "normal"},
				{R.id.radio_homme, "150", "42", "60", "20.0", "normal"}, {R.id.radio_homme, "150", "39", "67", "20.01", "trop de graisse"}};
		for (Object[] c : cases) {
			assertTrue((String) c[4], calculate(activity, (String) c[1], (String) c[2], (String) c[3], (Integer) c[0], R.id.radio_normale)
					.contains("grasse: " + c[4] + "\nCe qui correspond à: " + c[5] + "\n"));
		}
	}

	@Test
	public void idealWeightFollowsTheBuild() {
		// The thin and large results are 70.2 × 0.9 = 63.18 and 70.2 × 1.1 = 77.22, rounded to one
		// decimal.
		assertTrue(calculate(activity, "175", "70", "35", R.id.radio_homme, R.id.radio_mince).endsWith("idéal: 63.2 Kg"));
		assertTrue(calculate(activity, "175", "70", "35", R.id.radio_homme, R.id.radio_normale).endsWith("idéal: 70.2 Kg"));
		assertTrue(calculate(activity, "175", "70", "35", R.id.radio_homme, R.id.radio_large).endsWith("idéal: 77.2 Kg"));
	}
}
