/*
 * Runs the search screen and its result screen together in Robolectric. A keyword is typed and
 * searched in the search activity. The result activity is then built from the intent that search
 * started, and is waited on until its list appears or it finishes. Its result is handed back by
 * hand with receiveResult. Each test builds a small tree under /mnt with the keyword in names at
 * several depths, plus an asec folder whose keyC must not be found; rows are read as the full
 * paths the list shows.
 */
package com.si.app.filebrowser;

import static com.si.app.filebrowser.FileBrowserActivityTest.file;
import static com.si.app.filebrowser.FileBrowserActivityTest.idle;
import static com.si.app.filebrowser.FileBrowserActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbenia.app.filebrowser.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private File dir;
	private String root;
	private SerchFileActivity search;
	private SearchResultActivity results;
	private ShadowActivity.IntentForResult started;

	@Before
	public void setUp() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir = new File("/mnt/srtest" + System.nanoTime());
		// The filepath extra is given the folder with a trailing slash.
		root = dir.getPath() + "/";
		new File(dir, "keyA").mkdirs();
		// keyC holds the keyword but lies under asec, which the search skips.
		new File(dir, "asec/keyC").mkdirs();
		new File(dir, "x").mkdirs();
		file(new File(dir, "keyA"), "keyB.txt", 1);
		file(new File(dir, "keyA"), "other", 1);
		file(new File(dir, "x"), "key.pdf", 1);
	}

	@After
	public void tearDown() {
		FileUtil.delete(dir.getPath());
	}

	private void openSearch(Intent intent) {
		search = Robolectric.buildActivity(SerchFileActivity.class, intent).setup().get();
	}

	private void find(String keyword) {
		((TextView) search.findViewById(R.id.mKeyword)).setText(keyword);
		search.findViewById(R.id.search_button).performClick();
		idle();
	}

	// The result screen that the search button started, run until its search is done
	private void showResults() {
		started = shadowOf(search).getNextStartedActivityForResult();
		// Robolectric doesn't start the next activity itself, so the result screen is built from
		// the recorded intent. Its search may end on another thread, and with no match the screen
		// finishes instead of showing a list.
		results = Robolectric.buildActivity(SearchResultActivity.class, started.intent).setup().get();
		waitFor(() -> list().getAdapter() != null || results.isFinishing());
	}

	// Whatever the result screen ended with goes back to the search screen
	private void deliverResult() {
		// Hands the result code and intent that results set to search's onActivityResult, as the
		// system would.
		shadowOf(search).receiveResult(started.intent, shadowOf(results).getResultCode(),
				shadowOf(results).getResultIntent());
		idle();
	}

	private ListView list() {
		return (ListView) results.findViewById(R.id.list);
	}

	private List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			TextView text = (TextView) list().getAdapter().getView(i, null, list()).findViewById(R.id.text);
			texts.add(text.getText().toString());
		}
		return texts;
	}

	private Set<String> rows() {
		return new HashSet<String>(texts());
	}

	private Set<String> paths(String... names) {
		Set<String> paths = new HashSet<String>();
		for (String name : names) {
			paths.add(new File(dir, name).getPath());
		}
		return paths;
	}

	private void tap(String name) {
		// Rows show full paths, so the name is looked up as its path under dir.
		int position = texts().indexOf(new File(dir, name).getPath());
		assertTrue(name + " not listed in " + rows(), position >= 0);
		list().performItemClick(null, position, position);
		idle();
	}

	private void back() {
		results.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private String note() {
		return ((TextView) results.findViewById(R.id.tvNote)).getText().toString();
	}

	// The search button opens the search on the folder on screen; every name below it
	// that holds the keyword is listed as a full path, asec and the like skipped
	@Test
	public void searchFromBrowserListsMatches() {
		FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
		idle();
		// The browser opens at /mnt, and its search button starts the search screen on that
		// folder.
		browser.findViewById(R.id.search_button).performClick();
		openSearch(shadowOf(browser).getNextStartedActivity());
		assertEquals("/mnt", ((TextView) search.findViewById(R.id.tvCurrnetPath)).getText().toString());

		find(dir.getName());
		showResults();
		// Searching from /mnt for the test folder's own name finds just that folder.
		assertEquals(Set.of(dir.getPath()), rows());
	}

	// The search's refusals: an empty keyword, and no match
	@Test
	public void emptyKeywordAndNoMatch() {
		openSearch(new Intent().putExtra("filepath", root));
		find("");
		// An empty keyword is refused with a toast, and nothing is started.
		assertEquals(search.getString(R.string.search_no_content), ShadowToast.getTextOfLatestToast());

		find("nothing-here");
		showResults();
		assertTrue(results.isFinishing());
		deliverResult();
		// With no match the result screen finishes at once, and its result makes the search screen
		// show a not-found alert.
		assertEquals(search.getString(R.string.not_find_search_result),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	// Folders open in place, files go to a viewer; Back goes up, shows the results again
	// at the search root and closes at "/"
	@Test
	public void browseResultsAndGoBack() {
		openSearch(new Intent().putExtra("filepath", root));
		find("key");
		showResults();
		// keyA/other doesn't hold the keyword and isn't listed; asec/keyC is skipped.
		assertEquals(paths("keyA", "keyA/keyB.txt", "x/key.pdf"), rows());

		tap("keyA");
		// A tapped folder lists all of its entries, not just the matches.
		assertEquals(paths("keyA/keyB.txt", "keyA/other"), rows());
		tap("keyA/other");
		Intent chooser = shadowOf(results).getNextStartedActivity();
		// A tapped file opens through a chooser.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

		// at the search root the search runs again in the background, behind a progress dialog
		results.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// No idle has run yet, so the dialog is still up while the search works.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> list().getAdapter() != null);
		assertEquals(paths("keyA", "keyA/keyB.txt", "x/key.pdf"), rows());
		back();
		// Back at the search root goes up to /mnt/, whose listing includes the test folder.
		assertEquals("/mnt/", note());
		assertTrue(rows().contains(dir.getPath()));
		back();
		// Back at /mnt/ closes the result screen.
		assertTrue(results.isFinishing());
	}

	// A mail app gets only folders and application files, and the picked file's Uri
	@Test
	public void mailModeHandsPickedFileToCaller() throws IOException {
		file(dir, "key.txt", 1);
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
		openSearch(new Intent().putExtra("filepath", root).putExtra("is_mail", true));
		find("key");
		showResults();
		// In mail mode only folders and application files are listed; key.pdf is application/pdf,
		// while both txt files are text/plain and drop out.
		assertEquals(paths("keyA", "x/key.pdf"), rows());

		tap("x/key.pdf");
		assertTrue(results.isFinishing());
		deliverResult();
		assertTrue(search.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		assertEquals("file://" + new File(dir, "x/key.pdf").getPath(),
				shadowOf(search).getResultIntent().getData().toString());
	}
}
