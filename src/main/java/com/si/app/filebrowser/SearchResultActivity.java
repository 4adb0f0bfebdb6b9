/*
 * Searches a directory tree for entries whose names contain a keyword, shows the matches in a list
 * and lets the user browse into folders or open files. onCreate reads the keyword, root path and
 * mode from the Intent extras and calls returnList, which walks the tree on a worker thread into
 * the shared list and then posts a message so listViewSetAdapter binds that list on the main
 * thread. Taps and the Back key then replace the list with plain directory listings, and tvNote's
 * text holds the directory being shown. In mail mode, picking a file returns its URI to the caller
 * instead of opening it.
 */
package com.si.app.filebrowser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.app.filebrowser.R;
import com.flurry.android.FlurryAgent;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchResultActivity extends Activity {

	/**
	 * Compared against the first 11 characters of a MIME type; "application" is exactly 11
	 * characters long.
	 */
	private static final String apptype = "application";
	private static final String TAG = "SearchResultActivity";
	/**
	 * Each entry maps fileName, filePath and modifyFileTime to values. The search thread appends
	 * to this list, and the main thread binds it to the adapter only after the refresh message
	 * arrives.
	 */
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private static final String FILENAME = "fileName";
	private static final String FILEPATH = "filePath";
	private static final String MODIFYFILETIME = "modifyFileTime";
	private Map<String, Object> item;
	private TextView tvNote;
	private ListView lv;
	/**
	 * These are static, so every instance shares them and each onCreate overwrites them.
	 * getBackFile reads them again to decide when to rerun the search.
	 */
	private static String keyword = null;
	private static int ordinary_model;
	private static String filepath = null;
	private static boolean is_Mail;
	private static final int TO_CHANGE_IMAGE = 0x100;
	private static final int TO_RETURN_REFRESH = 0x101;
	/**
	 * Shown by returnList and dismissed when TO_RETURN_REFRESH is handled.
	 */
	public static ProgressDialog progressDialog = null;

	/**
	 * Runs on the main thread, so the list views are only touched here after the worker thread
	 * finishes.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_CHANGE_IMAGE:
				SerchFileActivity.closeProgressDialog();
				break;
			case TO_RETURN_REFRESH:
				listViewSetAdapter();
				progressDialog.dismiss();
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and moves up one directory, which goes through getBackFile.
		// Other keys get the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			getBackFile();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_content);
		lv = (ListView) findViewById(R.id.list);
		lv.setOnItemClickListener(listener);
		// The extras must be present, because getExtras is dereferenced without a null check.
		Bundle b = this.getIntent().getExtras();
		keyword = b.getString("keyword");
		filepath = b.getString("mfilepath");
		ordinary_model = b.getInt("ordinary_model");
		is_Mail = b.getBoolean("is_mail");
		tvNote = (TextView) findViewById(R.id.tvNote);
		tvNote.setText(filepath);
		returnList(is_Mail, keyword, filepath);
		FlurryAgent.onPageView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	/**
	 * Shows a progress dialog, then fills list on a worker thread and posts TO_RETURN_REFRESH to
	 * update the views on the main thread.
	 */
	private void returnList(final boolean ismail, final String keyword,
			final String filepath) {
		final CharSequence strDialogTitle = getString(R.string.str_dialog_title);
		final CharSequence strDialogBody = getString(R.string.waiting_in_now);
		progressDialog = ProgressDialog.show(SearchResultActivity.this,
				strDialogTitle, strDialogBody, true);
		// The walk runs off the main thread because it can visit a whole storage tree. It adds to
		// list without clearing it, so callers must start from an empty list.
		new Thread() {
			public void run() {
				if (is_Mail) {
					getSecretSearchFileMail(keyword, filepath);
				} else {
					getSecretSearchFile(keyword, filepath);
				}
				// Sent only after the walk returns, so the adapter never sees a list that is still
				// growing.
				Message m = mHandler.obtainMessage(TO_RETURN_REFRESH);
				mHandler.sendMessage(m);
			}
		}.start();
	}

	private void listViewSetAdapter() {
		// With no matches, the screen closes and reports a result count of 0 through the
		// search_result_list extra instead of showing an empty list.
		if (list.size() == 0) {
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putInt("search_result_list", list.size());
			intent.putExtras(b);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			lv.setAdapter(new SearchViewAdapter(this, list));
		}
		// Calls SerchFileActivity.closeProgressDialog on the next main-thread pass, in both the
		// empty and the non-empty case.
		Message msg = mHandler.obtainMessage(TO_CHANGE_IMAGE);
		mHandler.sendMessage(msg);
	}

	/**
	 * get the sercahed file
	 * 
	 * */
	private void getSearchFile(String name, String path) {
		File base = new File(path);
		if (base.isDirectory()) {
			File[] files = base.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].getName().indexOf(name) >= 0) {
						if (files[i].getName().lastIndexOf(".") != -1) {
							if (!files[i]
									.getName()
									.substring(
											files[i].getName().lastIndexOf(".") + 1)
									.equals("pmst")) {
								item = new HashMap<String, Object>();
								item.put(FILENAME, files[i].getName());
								item.put(FILEPATH, files[i].getPath());
								item.put(MODIFYFILETIME,
										FileUtil.getDateTime(base.lastModified()));
								list.add(item);
							}
						} else {
							item = new HashMap<String, Object>();
							item.put(FILENAME, files[i].getName());
							item.put(FILEPATH, files[i].getPath());
							item.put(MODIFYFILETIME,
									FileUtil.getDateTime(base.lastModified()));
							list.add(item);
						}
					}
					getSearchFile(name, files[i].getPath());
				}
			}
		}
	}

	/**
	 * get secret file searched
	 * */
	private void getSecretSearchFile(String name, String path) {
		File base = new File(path);

		if (base.isDirectory()) {
			File[] files = base.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					String fileName = file.getName();
					// Entries named asec, obb or secure, in any letter case, are neither listed
					// nor descended into.
					if (fileName.equalsIgnoreCase("asec")
							|| fileName.equalsIgnoreCase("obb")
							|| fileName.equalsIgnoreCase("secure")) {
						continue;
					} else {
						// The match is a case-sensitive substring test. For example, keyword "log"
						// matches "catalog.txt" but not "Log.txt". An empty keyword matches every
						// entry.
						if (fileName.indexOf(name) >= 0) {
							item = new HashMap<String, Object>();
							item.put(FILENAME, fileName);
							item.put(FILEPATH, file.getPath());
							item.put(MODIFYFILETIME,
									FileUtil.getDateTime(file.lastModified()));
							list.add(item);
						}
						// Called for every entry that is kept. For a plain file, isDirectory is
						// false, so the call returns at once.
						getSecretSearchFile(name, file.getPath());
					}
				}
			}
		}
	}

	/**
	 * get secret file searched
	 * */
	private void getSecretSearchFileMail(String name, String path) {
		// Like getSecretSearchFile, but a matching file is kept only if its extension maps to an
		// application MIME type; matching directories are always kept.
		File base = new File(path);
		if (base.isDirectory()) {
			File[] files = base.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					String fileName = files[i].getName();
					if (fileName.equalsIgnoreCase("asec")
							|| fileName.equalsIgnoreCase("obb")
							|| fileName.equalsIgnoreCase("secure")) {
						continue;
					} else {
						if (fileName.indexOf(name) >= 0) {
							// Files without a dot are never listed here. For example, "report.pdf"
							// has the extension "pdf", which maps to "application/pdf". Its first
							// 11 characters equal apptype, so the file is kept, while "photo.jpg"
							// maps to "image/jpeg" and is dropped.
							if (files[i].isFile() && fileName.lastIndexOf(".") != -1) {
								String type = fileName.substring(
										fileName.lastIndexOf(".") + 1,
										fileName.length()).toLowerCase();
								// get Mimtype
								final MimeTypeMap mime = MimeTypeMap.getSingleton();
								final String mimeType = mime.getMimeTypeFromExtension(type);
								// A MIME type of 11 characters or fewer, or an unknown extension,
								// drops the file.
								if (mimeType != null && !mimeType.equals("")
										&& mimeType.length() > 11) {
									String mime_type = mimeType.substring(0, 11);
									if (mime_type.equals(apptype)) {
										item = new HashMap<String, Object>();
										item.put(FILENAME, files[i].getName());
										item.put(FILEPATH, files[i].getPath());
										item.put(MODIFYFILETIME,
												FileUtil.getDateTime(files[i].lastModified()));
										list.add(item);
									}
								}
							} else if (files[i].isDirectory()) {
								item = new HashMap<String, Object>();
								item.put(FILENAME, files[i].getName());
								item.put(FILEPATH, files[i].getPath());
								item.put(MODIFYFILETIME,
										FileUtil.getDateTime(files[i].lastModified()));
								list.add(item);
							}

						}
						// Recursion happens whether or not the entry matched, so matches are found
						// at any depth.
						getSecretSearchFileMail(name, files[i].getPath());
					}
				}
			}
		}
	}

	private void getFileListDir(String filePath) {

		tvNote.setText(filePath);
		File f = new File(filePath);
		File[] files = f.listFiles();
		list.clear();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			String fname = file.getName();
			if (fname.lastIndexOf(".") != -1) {
				if (!file.getName().substring(file.getName().lastIndexOf(".") + 1)
						.equals("pmst")) {
					item = new HashMap<String, Object>();
					item.put(FILENAME, fname);
					item.put(FILEPATH, file.getPath());
					item.put(MODIFYFILETIME,
							FileUtil.getDateTime(file.lastModified()));
					list.add(item);
				}
			} else {
				item = new HashMap<String, Object>();
				item.put(FILENAME, file.getName());
				item.put(FILEPATH, file.getPath());
				item.put(MODIFYFILETIME, FileUtil.getDateTime(file.lastModified()));
				list.add(item);
			}

		}
		lv.setAdapter(new SearchViewAdapter(this, list));
	}

	private void getSecretFileListDir(String filePath) {
		tvNote.setText(filePath);
		File f = new File(filePath);
		File[] files = f.listFiles();
		list.clear();
		// unreadable directories list as empty
		if (files == null) {
			files = new File[0];
		}
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			String fname = file.getName();
			// The same three names are hidden here as in the recursive search.
			if (fname.equalsIgnoreCase("asec") || fname.equalsIgnoreCase("obb")
					|| fname.equalsIgnoreCase("secure")) {
				continue;
			} else {
				item = new HashMap<String, Object>();
				item.put(FILENAME, fname);
				item.put(FILEPATH, file.getPath());
				item.put(MODIFYFILETIME, FileUtil.getDateTime(file.lastModified()));
				list.add(item);
			}
		}
		lv.setAdapter(new SearchViewAdapter(this, list));
	}

	/**
	 * Directory view for mail mode, with the same application-MIME filter as
	 * getSecretSearchFileMail.
	 */
	private void getSecretFileListDirMail(String filePath) {
		tvNote.setText(filePath);
		File f = new File(filePath);
		File[] files = f.listFiles();
		list.clear();
		// unreadable directories list as empty
		if (files == null) {
			files = new File[0];
		}
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			String fname = file.getName();
			if (fname.equalsIgnoreCase("asec") || fname.equalsIgnoreCase("obb")
					|| fname.equalsIgnoreCase("secure")) {
				continue;
			} else {
				// The filter follows the same rule as getSecretSearchFileMail: a dotted file is
				// kept only when its MIME type starts with "application", and directories are
				// always kept.
				if (file.isFile() && file.getName().lastIndexOf(".") != -1) {
					String type = fname.substring(fname.lastIndexOf(".") + 1,
							fname.length()).toLowerCase();
					// get Mimtype
					final MimeTypeMap mime = MimeTypeMap.getSingleton();
					final String mimeType = mime.getMimeTypeFromExtension(type);
					if (mimeType != null && !mimeType.equals("")
							&& mimeType.length() > 11) {
						String mime_type = mimeType.substring(0, 11);
						if (mime_type.equals(apptype)) {
							item = new HashMap<String, Object>();
							item.put(FILENAME, file.getName());
							item.put(FILEPATH, file.getPath());
							item.put(MODIFYFILETIME,
									FileUtil.getDateTime(file.lastModified()));
							list.add(item);
						}
					}
				} else if (file.isDirectory()) {
					item = new HashMap<String, Object>();
					item.put(FILENAME, file.getName());
					item.put(FILEPATH, file.getPath());
					item.put(MODIFYFILETIME, FileUtil.getDateTime(file.lastModified()));
					list.add(item);
				}

			}
		}
		lv.setAdapter(new SearchViewAdapter(this, list));
	}

	private void getBackFile() {
		Log.v("the file path-->", tvNote.getText().toString());
		// The parent of the directory being shown gets a trailing separator unless it is the root.
		// For example, "/sdcard/Music" gives "/sdcard/", while "/sdcard" gives "/", which closes
		// the screen.
		File f = new File(tvNote.getText().toString());
		String str = f.getParent();
		if (!str.equals(File.separator))
			str += File.separator;
		if (str.equals("/")) {
			finish();
		} else {
			// Reaching the search root's level shows the search results again rather than a plain
			// listing; the search runs in the background behind the progress dialog, with no
			// adapter on the list meanwhile. The match needs filepath to end with a separator.
			if (str.equals(filepath)) {
				tvNote.setText(str);
				list.clear();
				lv.setAdapter(null);
				returnList(is_Mail, keyword, filepath);
			} else {
				// Any other level is shown as a plain listing of that directory, filtered by mode.
				if (is_Mail) {
					getSecretFileListDirMail(str);
				} else {
					getSecretFileListDir(str);
				}
			}
		}
	}

	private void openFile(File f) {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			String type = FileUtil.getMIMEType(f);
			if (type == null)
				type = "*/*";
			intent.setDataAndType(Uri.fromFile(f), type);
			startActivity(Intent.createChooser(intent,
					getText(R.string.please_select_opten_option)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.no_support_mime, Toast.LENGTH_LONG).show();
		}
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The position indexes the list the adapter is bound to, so it matches the row that
			// was tapped.
			File f = new File(list.get(position).get(FILEPATH).toString());
			// Tapping a folder replaces the list with that folder's contents and updates tvNote,
			// which sets where Back will go next.
			if (f.isDirectory()) {
				if (is_Mail) {
					getSecretFileListDirMail(list.get(position).get(FILEPATH).toString());
				} else {
					getSecretFileListDir(list.get(position).get(FILEPATH).toString());
				}
			} else {
				if (is_Mail) {
					// In mail mode the chosen file's URI becomes the result for the caller, and
					// the screen closes.
					setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
					finish();
				} else {
					openFile(f);
				}
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
