/*
 * A runnable demo in test form. It launches the activity fully, fills the form from system
 * properties, taps Calculer and prints either the result text or the alert's message. It then
 * draws whichever window is on top into target/screen.png, using native graphics on a 360 × 640 dp
 * screen. A property that is not given leaves its field empty or its group unchecked.
 */
package com.elmeren.bilan_corporel;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app in Robolectric and uses its screen as a person does:
 * mvn -q test -Dtest=Start -Dtaille=175 -Dpoids=70 -Dage=35 -Dsexe=homme -Dcorpulence=normale
 * prints the result (or the alert's message) and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

	@Test
	public void start() throws Exception {
		// postCreate and visible attach and lay out the window, so the decor view has a size to
		// draw. Settle delivers the ad answers so the banner appears in the picture.
		Bilan_corporel activity = Host.created().postCreate(null).resume().visible().get();
		Host.settle(activity);

		type(activity, R.id.edit_taille, "taille");
		type(activity, R.id.edit_poids, "poids");
		type(activity, R.id.edit_age, "age");
		check(activity, "sexe");
		check(activity, "corpulence");
		activity.findViewById(R.id.bouton_calculer).performClick();
		// One second of main-looper time lets the work posted by the click run, including showing
		// any alert.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		View screen;
		// A showing alert means the form refused the input, so the dialog's window is drawn
		// instead of the activity's window.
		if (alert != null && alert.isShowing()) {
			System.out.println(shadowOf(alert).getMessage());
			screen = alert.getWindow().getDecorView();
		} else {
			System.out.println(((TextView) activity.findViewById(R.id.text_resultat)).getText());
			screen = activity.getWindow().getDecorView();
		}
		// Needs a laid-out view, because createBitmap throws when the width or height is zero.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality value 100 has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void type(Bilan_corporel activity, int id, String property) {
		// With no property the field stays empty, which makes the form show its fill-everything
		// alert.
		String value = System.getProperty(property);
		if (value != null) {
			((EditText) activity.findViewById(id)).setText(value);
		}
	}

	private static void check(Bilan_corporel activity, String property) {
		String value = System.getProperty(property);
		if (value != null) {
			// The view name is built as "radio_" plus the value, so sexe=homme finds
			// R.id.radio_homme. getIdentifier returns 0 when no such name exists.
			activity.findViewById(activity.getResources().getIdentifier("radio_" + value, "id", activity.getPackageName())).performClick();
		}
	}
}
