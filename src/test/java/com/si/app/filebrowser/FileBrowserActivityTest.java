/*
 * Drives the file browser activity in Robolectric as a user would. Each test makes a fresh folder
 * under /mnt, starts the activity, taps into that folder, then works through its rows, dialogs,
 * menus and toasts. The helpers find rows by the fileName entry of the list adapter's maps and act
 * on them. After each action they idle the paused main looper, so posted work and dialogs settle
 * before the assertions. Work that ends on another thread is awaited with waitFor, which
 * SearchTest and EltanorSDKTest also use.
 */
package com.si.app.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbenia.app.filebrowser.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserActivityTest {
	private File dir;
	private FileBrowserActivity activity;

	@Before
	public void setUp() {
		// Without mounted storage the activity shows its no-storage alert instead of a listing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// nanoTime gives each test its own folder name; mkdirs must succeed or the test stops
		// here.
		dir = new File("/mnt/fbtest" + System.nanoTime());
		assertTrue(dir.mkdirs());
	}

	@After
	public void tearDown() {
		// Removes the whole tree, whatever the test left in it.
		FileUtil.delete(dir.getPath());
	}

	// The user's view of the app: started by the host, then the folder under test tapped in /mnt
	private void start() {
		// setup runs create, start, resume and visible; idle then lets the posted listing work
		// finish.
		activity = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
		idle();
	}

	private void openDir() {
		start();
		tap(dir.getName());
	}

	/**
	 * Runs every task queued on the paused main looper; the helpers call it after each UI action.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void waitFor(BooleanSupplier done) {
		// Allows ten seconds; every 10 ms the condition is checked again after idling the main
		// looper, so results posted from background threads get delivered.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interruption becomes a test failure instead of being swallowed.
				throw new AssertionError(e);
			}
			idle();
		}
	}

	static File file(File parent, String name, int size) throws IOException {
		File f = new File(parent, name);
		FileOutputStream out = new FileOutputStream(f);
		// Writes size zero bytes, so the file's length is exactly size.
		out.write(new byte[size]);
		out.close();
		return f;
	}

	private ListView listView() {
		return (ListView) activity.findViewById(R.id.file_list_view);
	}

	private String path() {
		return ((TextView) activity.findViewById(R.id.tvCurrnetPath)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private List<String> rows() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < listView().getAdapter().getCount(); i++) {
			// Each adapter item is a map whose fileName entry is the name shown in the row.
			names.add(((Map<String, String>) listView().getAdapter().getItem(i)).get("fileName"));
		}
		return names;
	}

	private int position(String name) {
		int position = rows().indexOf(name);
		// The failure message lists the current rows, which shows what was on screen instead.
		assertTrue(name + " not listed in " + rows(), position >= 0);
		return position;
	}

	private String rowText(String name, int id) {
		// Binds a new row view for the item, so its texts can be read whether or not the list has
		// been laid out.
		View row = listView().getAdapter().getView(position(name), null, listView());
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void tap(String name) {
		int position = position(name);
		// With a null view this still calls the list's item click listener for that position, as a
		// tap would.
		listView().performItemClick(null, position, position);
		idle();
	}

	private void longPress(String name) {
		int position = position(name);
		View row = listView().getAdapter().getView(position, null, listView());
		// Calls the long-click listener directly, with a row bound for that position.
		listView().getOnItemLongClickListener().onItemLongClick(listView(), row, position, position);
		idle();
	}

	private static AlertDialog dialog() {
		// Whichever AlertDialog was shown last; the helpers act on the dialog that the last action
		// opened.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void chooseItem(int which) {
		// Clicks an entry of the dialog's item list by its index.
		shadowOf(dialog()).clickOnItem(which);
		idle();
	}

	private static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private void menu(int id) {
		shadowOf(activity).clickMenuItem(id);
		idle();
	}

	private void back() {
		// Only a key-down is dispatched; the Back tests show that the activity acts on it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	// /mnt on start, then a folder's rows: folders first, by name ignoring case, hidden
	// and system names left out, sizes as text and a folder's size arriving later
	@Test
	public void startListsMntThenFolderRows() throws IOException {
		File sub = new File(dir, "b");
		sub.mkdir();
		// b's only content, 2048 bytes, later gives the folder size shown in its row.
		file(sub, "in.bin", 2048);
		new File(dir, "A").mkdir();
		// obb, Secure and .hidden are names the browser must leave out; A against b and a.txt
		// against c.TXT check that ordering ignores case.
		new File(dir, "obb").mkdir();
		file(dir, ".hidden", 1);
		file(dir, "Secure", 1);
		file(dir, "c.TXT", 1536);
		file(dir, "a.txt", 512);

		start();
		assertEquals("/mnt", path());
		assertTrue(rows().contains(dir.getName()));
		tap(dir.getName());

		assertEquals(dir.getPath(), path());
		// Folders come first (A, b), then files, each group in name order ignoring case.
		assertEquals(List.of("A", "b", "a.txt", "c.TXT"), rows());
		// 512 bytes stay in bytes; 1536 bytes is 1.5 × 1024 and shows as 1.50KB.
		assertEquals("512B", rowText("a.txt", R.id.filelarge));
		assertEquals("1.50KB", rowText("c.TXT", R.id.filelarge));
		// The type column is the extension as written, with its upper case kept.
		assertEquals("TXT", rowText("c.TXT", R.id.filetype));
		assertEquals(FileUtil.getDateTime(sub.lastModified()), rowText("b", R.id.modifytime));
		// A folder's size arrives later as the total of its contents: b holds 2048 bytes, so its
		// row turns to 2.00KB.
		waitFor(() -> rowText("b", R.id.filelarge).equals("2.00KB"));
		assertEquals("0B", rowText("A", R.id.filelarge));
	}

	@Test
	public void startWithoutStorageShowsDialogThatCloses() {
		// With storage removed, the alert's positive button must finish the activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		activity = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
		assertEquals(activity.getString(R.string.the_sdcard_not_exits),
				shadowOf(dialog()).getMessage().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	// A folder is listed, a file goes to a chooser with its MIME type, or a toast
	@Test
	public void tapOpensFolderOrViewsFile() throws IOException {
		new File(dir, "sub").mkdir();
		file(new File(dir, "sub"), "x.pdf", 3);
		file(dir, "notes.zzz", 3);
		shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
		openDir();

		tap("notes.zzz");
		// Viewing goes through a chooser that wraps the ACTION_VIEW intent in EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("*/*", view.getType());

		tap("sub");
		assertEquals(new File(dir, "sub").getPath(), path());
		assertEquals(List.of("x.pdf"), rows());
		tap("x.pdf");
		view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("application/pdf", view.getType());
		assertEquals("file://" + new File(dir, "sub/x.pdf").getPath(), view.getData().toString());

		// checkActivities(true) makes a start fail when no activity resolves the intent, and the
		// browser answers with its no-support toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		tap("x.pdf");
		assertEquals(activity.getString(R.string.no_support_mime), toast());
	}

	@Test
	public void upRootAndBackNavigate() {
		File sub = new File(dir, "sub");
		sub.mkdir();
		openDir();
		tap("sub");

		activity.findViewById(R.id.up_button).performClick();
		idle();
		assertEquals(dir.getPath(), path());
		activity.findViewById(R.id.up_button).performClick();
		idle();
		assertEquals("/mnt", path());
		// Up at /mnt stays at /mnt.
		activity.findViewById(R.id.up_button).performClick();
		idle();
		assertEquals("/mnt", path());

		tap(dir.getName());
		tap("sub");
		back();
		assertEquals(dir.getPath(), path());
		// From dir, a second Back asks whether to exit instead of going up; No keeps the activity
		// running.
		back();
		assertEquals(activity.getString(R.string.if_exit_the_application),
				shadowOf(dialog()).getMessage().toString());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		tap("sub");
		// root_button jumps straight to /mnt from any depth; Back there asks again, and Yes
		// finishes.
		activity.findViewById(R.id.root_button).performClick();
		idle();
		assertEquals("/mnt", path());
		back();
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	// Grid shows icons and names without the title bar; list brings it back
	@Test
	public void viewSwitchesBetweenListAndGrid() throws IOException {
		file(dir, "song.mp3", 1);
		openDir();
		GridView grid = (GridView) activity.findViewById(R.id.file_grid_view);

		activity.findViewById(R.id.view_button).performClick();
		idle();
		// Item 1 of the view dialog is the grid, item 0 the list.
		chooseItem(1);
		assertEquals(View.GONE, activity.findViewById(R.id.titles_bar).getVisibility());
		assertEquals(View.GONE, listView().getVisibility());
		assertEquals(View.VISIBLE, grid.getVisibility());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("song.mp3", ((TextView) cell.findViewById(R.id.text)).getText().toString());
		// The grid cell carries an icon as well as the name.
		assertTrue(((android.widget.ImageView) cell.findViewById(R.id.icon)).getDrawable() != null);

		activity.findViewById(R.id.view_button).performClick();
		idle();
		chooseItem(0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.titles_bar).getVisibility());
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(List.of("song.mp3"), rows());
	}

	// The sort kind, then ascending or descending
	@Test
	public void sortBySizeBothWays() throws IOException {
		file(dir, "big.txt", 300);
		file(dir, "small.txt", 10);
		file(dir, "mid.txt", 100);
		openDir();

		activity.findViewById(R.id.sort_button).performClick();
		idle();
		// Item 2 of the sort dialog is size; the positive button then sorts ascending (10, 100,
		// 300 bytes) and the negative button descending.
		chooseItem(2);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(List.of("small.txt", "mid.txt", "big.txt"), rows());

		activity.findViewById(R.id.sort_button).performClick();
		idle();
		chooseItem(2);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(List.of("big.txt", "mid.txt", "small.txt"), rows());
	}

	@Test
	public void newFolderIsMadeAndListed() {
		new File(dir, "old").mkdir();
		openDir();

		menu(FileBrowserActivity.MENU_ADD);
		// An empty name is refused with a toast, and no confirm is shown.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.file_no_exits_pointer), toast());

		menu(FileBrowserActivity.MENU_ADD);
		((TextView) dialog().findViewById(R.id.new_dir_edit)).setText("old");
		press(AlertDialog.BUTTON_POSITIVE);
		// An existing name is refused, with the name quoted in the toast.
		assertEquals("The name old already exists there.", toast());

		menu(FileBrowserActivity.MENU_ADD);
		((TextView) dialog().findViewById(R.id.new_dir_edit)).setText("fresh");
		press(AlertDialog.BUTTON_POSITIVE);
		// A new name asks a second confirm; only its OK makes the folder, which is then listed in
		// name order before old.
		assertEquals("Create the new folder fresh?", shadowOf(dialog()).getMessage().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(new File(dir, "fresh").isDirectory());
		assertEquals(List.of("fresh", "old"), rows());
		assertEquals(activity.getString(R.string.have_create_folder), toast());
	}

	// The menu key: the options menu is prepared, its paste item's icon read, and it is closed
	private int pasteIcon() {
		// Opening the menu lets the activity prepare it, which sets item 1's icon;
		// getCreatedFromResId tells which drawable that icon came from.
		activity.openOptionsMenu();
		idle();
		int icon = shadowOf(shadowOf(activity).getOptionsMenu().getItem(1).getIcon()).getCreatedFromResId();
		activity.closeOptionsMenu();
		idle();
		return icon;
	}

	// Long-press item 0 copies, 1 moves; a long-pressed folder's item 4 pastes into it
	private void pasteWithFolderItem(String name, int copyOrMove, String folder) {
		longPress(name);
		chooseItem(copyOrMove);
		longPress(folder);
		chooseItem(4);
	}

	// Copy a file with the menu's paste, move a folder tree with a folder's paste item
	@Test
	public void copyAndMoveArePasted() throws IOException {
		file(dir, "a.txt", 700);
		File src = new File(dir, "src");
		new File(src, "sub").mkdirs();
		file(new File(src, "sub"), "g.txt", 5);
		new File(dir, "dst").mkdir();
		openDir();
		// The paste icon is no_add while nothing is picked and turns to add once a copy is chosen.
		assertEquals(R.drawable.no_add, pasteIcon());

		longPress("a.txt");
		chooseItem(0);
		assertEquals(R.drawable.add, pasteIcon());
		tap("dst");
		menu(FileBrowserActivity.MENU_COPY_OR_MOVE);
		// The confirm names the file and the destination path; after OK the copy finishes off the
		// main thread, and the toast marks its end.
		assertEquals("Do you want the file a.txt copied to the folder " + new File(dir, "dst").getPath() + "?",
				shadowOf(dialog()).getMessage().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> activity.getString(R.string.have_copy_file).equals(toast()));
		assertEquals(List.of("a.txt"), rows());
		assertEquals(700, new File(dir, "dst/a.txt").length());
		// A copy keeps the source.
		assertTrue(new File(dir, "a.txt").exists());

		activity.findViewById(R.id.up_button).performClick();
		idle();
		// Item 1 picks src for a move, and item 4 of dst's long-press menu pastes it into dst
		// without opening dst first.
		pasteWithFolderItem("src", 1, "dst");
		press(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> List.of("src", "a.txt").equals(rows()));
		// After the move the browser shows dst, with the folder src listed before a.txt.
		assertEquals(new File(dir, "dst").getPath(), path());
		assertEquals(5, new File(dir, "dst/src/sub/g.txt").length());
		assertFalse(src.exists());
		// The move deletes the source tree and clears the pick, so the paste icon is back to
		// no_add.
		assertEquals(R.drawable.no_add, pasteIcon());
	}

	// Paste's refusals: nothing picked, /mnt itself, an existing target; an error, with the
	// source kept, for a target path with a backslash, a folder moved into itself and a folder
	// with a part that can't be copied
	@Test
	public void pasteRefusals() throws IOException {
		file(dir, "a.txt", 1);
		new File(dir, "a\\b").mkdir();
		new File(dir, "dst").mkdir();
		new File(dir, "m").mkdir();
		file(new File(dir, "m"), "g.txt", 5);
		// the copy of the last file in this tree would pass the system's 4096-byte path limit
		StringBuilder deep = new StringBuilder(new File(dir, "src").getPath());
		// Segments of 200 d's are added until the path reaches 3850 to 4050 characters; the name
		// then brings the file's path to 4094 (path, slash, 4093 − length), with 43 to 243
		// characters in the name. The copy under dst gains /dst and reaches 4098.
		while (deep.length() < 3850) {
			deep.append("/").append("d".repeat(200));
		}
		new File(deep.toString()).mkdirs();
		File last = file(new File(deep.toString()), "f".repeat(4093 - deep.length()), 1);
		openDir();
		menu(FileBrowserActivity.MENU_COPY_OR_MOVE);
		// Paste with nothing picked gives the no_copy_file toast.
		assertEquals(activity.getString(R.string.no_copy_file), toast());

		longPress("a.txt");
		chooseItem(0);
		activity.findViewById(R.id.root_button).performClick();
		idle();
		menu(FileBrowserActivity.MENU_COPY_OR_MOVE);
		// Pasting into /mnt itself is refused.
		assertEquals(activity.getString(R.string.copy_path_error), toast());

		tap(dir.getName());
		menu(FileBrowserActivity.MENU_COPY_OR_MOVE);
		assertEquals("The name a.txt already exists there.", toast());
		// a.txt already exists in its own folder, so the paste is refused and the file keeps its
		// single byte.
		assertEquals(1, new File(dir, "a.txt").length());

		// A source whose name holds a backslash makes the paste fail after the confirm.
		pasteWithFolderItem("a\\b", 0, "dst");
		confirmPasteError();

		longPress("m");
		chooseItem(1);
		tap("m");
		menu(FileBrowserActivity.MENU_COPY_OR_MOVE);
		// m is picked for a move and pasted inside m itself; the paste fails and g.txt stays where
		// it was.
		confirmPasteError();
		assertEquals(5, new File(dir, "m/g.txt").length());

		activity.findViewById(R.id.up_button).performClick();
		idle();
		pasteWithFolderItem("src", 1, "dst");
		confirmPasteError();
		// Moving src fails on the over-long copy path, and the failed move leaves the source file
		// in place.
		assertTrue(last.exists());
	}

	private void confirmPasteError() {
		// The toast is cleared first, so waitFor sees the error toast from this paste and not an
		// earlier one with the same text.
		ShadowToast.reset();
		press(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> activity.getString(R.string.have_error).equals(toast()));
	}

	private void rename(String from, String to) {
		longPress(from);
		// Item 2 of the long-press menu is rename, and mEdit holds the new name.
		chooseItem(2);
		((TextView) dialog().findViewById(R.id.mEdit)).setText(to);
		press(AlertDialog.BUTTON_POSITIVE);
	}

	// A file replaces an existing name after a second confirm; a folder never does
	@Test
	public void renameFilesAndFolders() throws IOException {
		file(dir, "a.txt", 1);
		file(dir, "b.txt", 2);
		new File(dir, "d1").mkdir();
		new File(dir, "d2").mkdir();
		openDir();

		rename("a.txt", "c.txt");
		assertEquals(List.of("d1", "d2", "b.txt", "c.txt"), rows());
		rename("c.txt", "b.txt");
		assertEquals(activity.getString(R.string.the_name_is_exist), shadowOf(dialog()).getMessage().toString());
		// Renaming onto an existing file asks again; OK replaces b.txt with c.txt's single byte.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(List.of("d1", "d2", "b.txt"), rows());
		assertEquals(1, new File(dir, "b.txt").length());

		rename("d1", "d2");
		// A folder renamed onto an existing folder's name is refused by a dialog with this title,
		// and d1 stays.
		assertEquals(activity.getString(R.string.folder_exit_notmodify), shadowOf(dialog()).getTitle().toString());
		assertTrue(new File(dir, "d1").isDirectory());
		rename("d1", "d3");
		assertEquals(List.of("d2", "d3", "b.txt"), rows());
	}

	@Test
	public void deleteFileAndFolderTree() throws IOException {
		file(dir, "a.txt", 1);
		File tree = new File(dir, "tree/sub");
		tree.mkdirs();
		file(tree, "x", 1);
		openDir();

		longPress("a.txt");
		// Item 3 deletes after a confirm; a folder goes with everything inside it.
		chooseItem(3);
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(new File(dir, "a.txt").exists());
		longPress("tree");
		chooseItem(3);
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(new File(dir, "tree").exists());
		assertEquals(List.of(), rows());
	}

	@Test
	public void aboutShowsDialog() {
		openDir();
		menu(FileBrowserActivity.MENU_ABOUT);
		assertEquals(activity.getString(R.string.the_file_browser), shadowOf(dialog()).getMessage().toString());
	}

	// The SDK gets its key and the Wi-Fi MAC in upper case, "" without the permission
	@Test
	public void sdkGetsKeyAndMac() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("aa:bb:cc:00:11:22");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		openDir();
		// The SDK gets the app's key and the Wi-Fi MAC, upper-cased, as its user id.
		assertTrue(ShadowLog.getLogsForTag("EltanorSDK").stream().anyMatch(
				l -> l.msg.equals("user key=YOUR_ELTANOR_SDK_KEY user=AA:BB:CC:00:11:22")));

		// Emptying the requested permissions removes the one that reading the MAC needs, and
		// getMacAddress then gives an empty string.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[0];
		assertEquals("", FileBrowserActivity.getMacAddress(app));
	}
}
