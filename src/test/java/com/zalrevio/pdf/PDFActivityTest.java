/*
 * Runs PDFActivity under Robolectric against a three-page PDF that is written to a temporary
 * folder before each test, and checks what the screen shows. Each test starts the activity with
 * the "path" extra and reads back the page counter, the latest toast, the tag icon's drawable
 * resource, the bookmark dialog, the title bar's visibility and the result code. Page changes are
 * driven through the stub PDFView, which tells the activity's listener about them at once. The
 * last test stops an activity and then starts new ones to check that the page and bookmarks are
 * saved per file name.
 */
package com.zalrevio.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PDFActivityTest {
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private String path;
	
	@Before
	public void makePdf() throws Exception {
		// The file name "book.pdf" becomes the suffix of the preference keys that
		// stopSavesPageAndBookmarks reads, such as "pagebook.pdf".
		path = folder.getRoot() + "/book.pdf";
		// Both saves write the same three pages, so other.pdf differs from book.pdf only by name,
		// which lets the last test show that saved state is looked up by file name.
		try (PDDocument document = new PDDocument()) {
			for (int i = 0; i < 3; i++) {
				document.addPage(new PDPage());
			}
			document.save(path);
			document.save(folder.getRoot() + "/other.pdf");
		}
	}
	
	/**
	 * setup() takes the activity through create, start and resume, so the stub view has already
	 * loaded and reported the opening page when this returns.
	 */
	private ActivityController<PDFActivity> start(String path) {
		return Robolectric.buildActivity(PDFActivity.class, new Intent().putExtra("path", path)).setup();
	}
	
	private String counter(Activity activity) {
		return ((TextView) activity.findViewById(R.id.pdf_tv_num)).getText().toString();
	}
	
	/**
	 * Robolectric's shadow records which resource the drawable was created from, so the tests can
	 * compare the icon with R.drawable ids instead of comparing bitmaps.
	 */
	private int tagIcon(Activity activity) {
		return shadowOf(((ImageView) activity.findViewById(R.id.tag)).getDrawable()).getCreatedFromResId();
	}
	
	/**
	 * Pages count from 1 in the stub, and it clamps them to 1..pageCount before it calls the
	 * activity's listener.
	 */
	private void jumpTo(Activity activity, int page) {
		((PDFView) activity.findViewById(R.id.pdfView)).jumpTo(page);
	}
	
	@Test
	public void opensAtFirstPage() {
		assertEquals("1/3", counter(start(path).get()));
	}
	
	@Test
	public void missingPathFinishes() {
		// Both null and the empty string count as a missing path; each pass starts its own
		// activity and checks that pass's toast.
		for (String missing : new String[]{null, ""}) {
			assertTrue(start(missing).get().isFinishing());
			assertEquals("请传入文件路径", ShadowToast.getTextOfLatestToast());
		}
	}
	
	@Test
	public void missingFileIsToasted() {
		start(folder.getRoot() + "/none.pdf");
		assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void tagTogglesBookmark() {
		PDFActivity activity = start(path).get();
		activity.findViewById(R.id.tag).performClick();
		assertEquals("书签添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.mreader_tag_selected, tagIcon(activity));
		activity.findViewById(R.id.tag).performClick();
		assertEquals("书签已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.mreader_tag, tagIcon(activity));
	}
	
	@Test
	public void bookmarkListJumpsToPage() {
		PDFActivity activity = start(path).get();
		// The bookmarks are added on page 3 and then on page 2, and the dialog lists them in that
		// order, so item 0 leads back to page 3.
		jumpTo(activity, 3);
		activity.findViewById(R.id.tag).performClick();
		jumpTo(activity, 2);
		activity.findViewById(R.id.tag).performClick();
		activity.findViewById(R.id.tag_directory).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("书签", dialog.getTitle());
		assertArrayEquals(new CharSequence[]{"3", "2"}, dialog.getItems());
		dialog.clickOnItem(0);
		assertEquals("3/3", counter(activity));
	}
	
	@Test
	public void pageChangeUpdatesCounterAndIcon() {
		PDFActivity activity = start(path).get();
		// The bookmark sits on page 1, so the icon goes unselected on page 2 and selected again on
		// returning to page 1: the icon follows the current page.
		activity.findViewById(R.id.tag).performClick();
		jumpTo(activity, 2);
		assertEquals("2/3", counter(activity));
		assertEquals(R.drawable.mreader_tag, tagIcon(activity));
		jumpTo(activity, 1);
		assertEquals(R.drawable.mreader_tag_selected, tagIcon(activity));
	}
	
	@Test
	public void tapTogglesTitleBar() {
		PDFActivity activity = start(path).get();
		View titleBar = activity.findViewById(R.id.titlebar);
		activity.findViewById(R.id.pdfView).performClick();
		assertEquals(View.GONE, titleBar.getVisibility());
		activity.findViewById(R.id.pdfView).performClick();
		assertEquals(View.VISIBLE, titleBar.getVisibility());
	}
	
	@Test
	public void backFinishesWithResultOk() {
		PDFActivity activity = start(path).get();
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// A fresh activity checks the system back path separately from the back button.
		activity = start(path).get();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
	
	@Test
	public void stopSavesPageAndBookmarks() {
		ActivityController<PDFActivity> controller = start(path);
		jumpTo(controller.get(), 3);
		controller.get().findViewById(R.id.tag).performClick();
		// The page and bookmarks are written during pause and stop, so the preferences are read
		// only after both have run.
		controller.pause().stop();
		SharedPreferences preferences = controller.get().getPreferences(Context.MODE_PRIVATE);
		assertEquals(3, preferences.getInt("pagebook.pdf", 0));
		assertEquals("3_0|", preferences.getString("pdf_tag_strbook.pdf", null));
		// A new activity on the same file reopens at the saved page 3 and finds its bookmark
		// there.
		PDFActivity activity = start(path).get();
		assertEquals("3/3", counter(activity));
		assertEquals(R.drawable.mreader_tag_selected, tagIcon(activity));
		activity.findViewById(R.id.tag_directory).performClick();
		assertArrayEquals(new CharSequence[]{"3"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
		// other.pdf starts with no bookmark, although book.pdf has one.
		activity = start(folder.getRoot() + "/other.pdf").get();
		assertEquals(R.drawable.mreader_tag, tagIcon(activity));
		activity.findViewById(R.id.tag_directory).performClick();
		assertEquals(0, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
	}
}
