package com.zalrevio.pdf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the host app's part, starting PDFActivity with the extra "path" given as
 * -Dpath, and prints what the screen shows. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	
	@Test
	public void start() {
		Intent intent = new Intent().putExtra("path", System.getProperty("path"));
		ActivityController<PDFActivity> controller = Robolectric.buildActivity(PDFActivity.class, intent).setup();
		PDFActivity activity = controller.get();
		System.out.println("page: " + ((TextView) activity.findViewById(R.id.pdf_tv_num)).getText());
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("finishing: " + activity.isFinishing());
		controller.pause().stop().destroy();
	}
}
