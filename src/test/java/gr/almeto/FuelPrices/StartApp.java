/*
 * Starts FuelServer first, so any request the activity makes while starting goes through its
 * proxy. It then finds the launcher class by name from the package manager, builds that activity
 * and runs the main looper. After that it walks the decor view to print texts, draws the view into
 * a PNG, and reports a dialog only if one is still showing.
 */
package gr.almeto.FuelPrices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.FuelServer;

/**
 * Starts the app in its host, Robolectric: the stand-in server runs and the proxy points at it,
 * the manifest's launcher activity is built, its texts are printed and its screenshot is written
 * to target/main-screen.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		FuelServer.start();
		android.content.Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage gives null when the manifest declares no launcher activity,
		// and the getComponent call on the next line would then fail.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the named class is not an Activity; setup()
		// takes the activity through create, start and resume.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		// Runs work posted to the main looper, such as dialogs shown from a post, so the views and
		// latest dialog read below reflect it.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("Main screen of " + launcher.getComponent().getClassName() + ":");
		printTexts(root);
		// Size comes from the laid-out decor view; Bitmap.createBitmap throws if either side is 0,
		// and the NATIVE graphics mode is what gives real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// A relative path, resolved against the working directory; the target folder must already
		// exist or FileOutputStream throws.
		File file = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
		// getLatestDialog is null when no dialog has been shown, hence the null check.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
	}

	/**
	 * Walks the tree depth first and prints each TextView's text (buttons included) before
	 * visiting any children.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
