/*
 * Browses the storage under /mnt as a list or grid of folders and files, and lets the user open,
 * rename, delete, copy, move and create them. getFileListDir reads a folder into the shared list
 * of row maps, folders first and each group by name, then posts a refresh to mHandler, which
 * installs the adapter on the main thread. Folder sizes arrive later from one ComputeThread per
 * folder; their reports wait in msgList until the list adapter is set. Copy and move take two
 * steps: a long-press menu stores the source in the static copyFlag and copymoveFlag, and a later
 * paste runs the work on a worker thread that reports back through mHandler. Analytics sessions
 * and events are sent from the lifecycle callbacks and the view and refresh paths.
 */
package com.si.app.filebrowser;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.app.filebrowser.R;
import com.eltanor.sdk.EltanorSDK;
import com.flurry.android.FlurryAgent;
import com.playdata.PlayDataAgent;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *	内存卡文件管理
 */
public class FileBrowserActivity extends Activity implements AdapterView.OnItemLongClickListener{

	/**
	 * Options menu item ids. MENU_COPY_OR_MOVE is the second item added, which is why
	 * onPrepareOptionsMenu reaches it by index 1.
	 */
	protected static final int	MENU_ADD = 1;
	protected static final int	MENU_COPY_OR_MOVE = 2;
	protected static final int	MENU_ABOUT = 3;

	/**
	 * Marker stored under FILELARGE for a folder whose size is still being computed. It is public
	 * so the adapters can recognise it.
	 */
	public static final String UNKNOWN = "-1";
	/**
	 * Keys of each row map in list. Every row built here sets all five keys, with FILELARGE
	 * already formatted for display and MODIFYFILETIME formatted by FileUtil.getDateTime.
	 */
	private static final String FILENAME = "fileName";
	private static final String FILEPATH = "filePath";
	private static final String FILETYPE = "fileType";
	private static final String FILELARGE = "fileLarge";
	private static final String MODIFYFILETIME = "modifyFileTime";
	private static final String TAG = "FileBrowerActivity";
	private static final String NO_FILE_PATH = "no_file_path";
	/**
	 * Message code for a finished folder-size report. It and the TO_* codes below are the what
	 * values handled in mHandler, and each has a distinct value.
	 */
	private static final int TO_COMPUTE_FINISH = 0x1016;
	/**
	 * Static, so the path outlives this activity instance. onCreate's first listing and every
	 * later getFileListDir overwrite it, so the initial value is replaced as soon as a folder is
	 * shown.
	 */
	private static String strCurrentPath  = "/mnt/sdcard/";		//初始化当前的目录
	/**
	 * Top folder of the browser. The root button lists it, the back key asks to exit instead of
	 * reaching it, and a paste into it is refused.
	 */
	private static final String ROOT_PATH = "/mnt";
	/**
	 * Sort choice picked in the sort dialog: 0 to 3 for name, date, size and type, and -1 while
	 * nothing has been picked.
	 */
	private static int intSortTypeFlag = -1;
	/**
	 * View mode: -1 shows the ListView and -2 the GridView. setAdapter builds the matching adapter
	 * from it.
	 */
	private static int listGridFlag = -1;
	/**
	 * Passed unchanged to the search activity; nothing in this class assigns it.
	 */
	private static int ordinaryModel = -1;
	/**
	 * Path of the file or folder picked for copy or move, or NO_FILE_PATH when nothing is pending.
	 * It is static, so a pick survives leaving and reopening this activity in the same process.
	 */
	private static String copyFlag = NO_FILE_PATH;
	/**
	 * Pending operation for copyFlag: -1 is copy, -2 is move, 0 is none. Both fields are reset
	 * together after each paste attempt.
	 */
	private static int copymoveFlag = 0;
	
	/**
	 * Rows shown by the current adapter, in display order. The click and long-click handlers index
	 * it by adapter position, so it must match what the view shows.
	 */
	private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Scratch lists used only inside getFileListDir to sort folders and files apart before they
	 * are joined into list.
	 */
	private ArrayList<Map<String, String>> folderList = new ArrayList<Map<String, String>>();
	private ArrayList<Map<String, String>> fileList = new ArrayList<Map<String, String>>();
	/**
	 * Shared scratch reference for the row being built. Each builder assigns a new map before
	 * filling it.
	 */
	private Map<String, String> item;
	private TextView currentPathLabel, newDirLabel;	//当前目录,目录
	private String strRootPath = ROOT_PATH;
	private ImageButton rootButton, sortButton, viewButton, searchButton,upButton;
	private View renameFileDialog, newDirDialog;
	private static final int TO_COPY_FILE = 0x1011;
	private static final int TO_COPY_ERROR = 0x1012;
	private static final int TO_MOVE_FILE = 0x1013;
	private static final int TO_MOVE_ERROR = 0x1014;
	private static final int TO_FINISH_REFRESH = 0x1015;
	/**
	 * Static progress dialog shown during a copy or move. The worker thread that does the work
	 * dismisses it when it finishes.
	 */
	public static ProgressDialog progressDialog = null;
	private EditText renameFileEdit, newDirEdit;
	private ListView fileListView;
	private GridView fileGridView;
	private ListViewAdapter fileListViewAdapter;
	/**
	 * Row position and pixel offset of the last long-pressed row, so setAdapter can put the list
	 * back where it was after an operation refreshes it.
	 */
	private int mPosition;
	private int mScrollY;
	/**
	 * Folder-size reports that arrived while no list adapter was installed. It is guarded by its
	 * own monitor because ComputeThread adds to it from background threads.
	 */
	private List<Message> msgList = new ArrayList<Message>();
	/**
	 * True once the list adapter for the current folder is set. While false, size reports are
	 * queued in msgList instead of being posted.
	 */
	private boolean isSetAdapter = false;
	private LinearLayout titlesBar;
	////创建菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_ADD, 0, R.string.new_dir).setIcon(R.drawable.addfolder);
		menu.add(0, MENU_COPY_OR_MOVE, 0, R.string.copy_and_move).setIcon(R.drawable.no_add);
		menu.add(0, MENU_ABOUT, 0, R.string.dirAboutButton).setIcon(R.drawable.info);
		return true;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Runs each time the menu opens, so the paste item's icon shows whether a copy or move is
		// pending.
		menu.getItem(1).setIcon(copyFlag.equals(NO_FILE_PATH)?R.drawable.no_add:R.drawable.add);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case MENU_ADD:
			newDirOrFile();
			break;
		case MENU_COPY_OR_MOVE:
			// Pastes into the folder now shown. It is refused when nothing is pending or when the
			// current folder is /mnt; otherwise copymoveFlag picks copy or move, and either path
			// clears the pending state afterwards.
			if(copyFlag.equals(NO_FILE_PATH)){
				Toast.makeText(this, getString(R.string.no_copy_file), Toast.LENGTH_SHORT).show();
			}else if(strCurrentPath.equals(ROOT_PATH)){
				Toast.makeText(this, getString(R.string.copy_path_error), Toast.LENGTH_SHORT).show();
			}else {
			File file = new File(strCurrentPath);
			if(copymoveFlag == -1){
				copyFileToFolder(file);
			}else if(copymoveFlag == -2){
				moveFileToFolder(file);
			}
			}
			break;
		case MENU_ABOUT:
			about();
			break;
		default:
			break;
		}
		return true;
	}

	////返回键响应
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. getBackAndRoot either goes up one level or asks whether to
		// exit, so the key never closes the activity directly.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			getBackAndRoot();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/*****得到运用的MAC地址*******/

	 public static boolean checkPermission(Context context,String checkPermissionStr)
	 {
		// Asks the package manager whether this package holds the named permission; the result is
		// true only for PERMISSION_GRANTED.
		PackageManager pm = context.getPackageManager();
		return PackageManager.PERMISSION_GRANTED == pm.checkPermission(checkPermissionStr, context.getPackageName());
	 }
	
	/**
	 * Returns the Wi-Fi MAC address in upper case. It returns an empty string when
	 * ACCESS_WIFI_STATE is not held, when the platform gives no address, or when any exception is
	 * thrown on the way.
	 */
	public static String getMacAddress(Context context) {
		String result = "";
		try {// 如果当前系统有WIFI调试器即采用WIFI地址作为机子的ID
			WifiManager wifiManager = (WifiManager) context .getSystemService(Context.WIFI_SERVICE);
			if(checkPermission(context,Manifest.permission.ACCESS_WIFI_STATE))
			{
				WifiInfo wifiinfo = wifiManager.getConnectionInfo();
				String mac = wifiinfo.getMacAddress();
				result = mac == null ? "" : mac.toUpperCase();
			}
		} catch (Exception e) {

		}
		return result;
	}
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		/*****Distimo的初始化********/
		EltanorSDK.onCreate(this, "YOUR_ELTANOR_SDK_KEY");
		// The MAC address, which may be empty, serves as the user id given to the SDK set up just
		// above.
		String macAddress = getMacAddress(this);
		EltanorSDK.setUserID(macAddress);
		
		
		/******UMeng的初始化**********/
		MobclickAgent.setDebugMode(true);
		com.umeng.common.Log.LOG = true;
		
		/*****Play生成的初始化********/
		PlayDataAgent.setDebugMode(true);
		MobclickAgent.onError(this);
		
		/*** Flurry的初始化*********/
		FlurryAgent.setContinueSessionMillis(30 * 1000L);
		FlurryAgent.onPageView();
		
		// requestWindowFeature must run before setContentView, which is why the title bar is
		// turned off before the layout is inflated.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.filebrowsers);
		fileListView = (ListView)findViewById(R.id.file_list_view);
		fileGridView = (GridView)findViewById(R.id.file_grid_view);
		titlesBar = (LinearLayout)findViewById(R.id.titles_bar);
		fileListView.setOnItemClickListener(listener);
		fileGridView.setOnItemClickListener(listener);
		searchButton = (ImageButton)findViewById(R.id.search_button);
		viewButton = (ImageButton)findViewById(R.id.view_button);
		sortButton = (ImageButton)findViewById(R.id.sort_button);
		currentPathLabel = (TextView)findViewById(R.id.tvCurrnetPath);

		// The first listing shows strRootPath (/mnt) only when external storage is mounted.
		// Otherwise a dialog offers only to close the activity, and the views stay empty.
		boolean sdCardExist = Environment.getExternalStorageState()
			.equals(Environment.MEDIA_MOUNTED);

		if(sdCardExist){
			getFileListDir(strRootPath);
		}else{
			new AlertDialog.Builder(this).setTitle(R.string.looking).
			setMessage(R.string.the_sdcard_not_exits).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
				
			}).show();
		}
		rootButton = (ImageButton)findViewById(R.id.root_button);
		upButton = (ImageButton)findViewById(R.id.up_button);
		fileListView.setOnItemLongClickListener(this);
		fileGridView.setOnItemLongClickListener(this);
		viewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offers list or grid. Picking one switches which view is visible, records the
				// mode in listGridFlag and re-reads the current folder so the matching adapter is
				// built; the title bar is shown only in list mode.
				DialogInterface.OnClickListener listener_view = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which == 0){
							titlesBar.setVisibility(View.VISIBLE);
							FileBrowserActivity.this.fileListView.setVisibility(View.VISIBLE);
							FileBrowserActivity.this.fileGridView.setVisibility(View.GONE);
							listGridFlag = -1;
							getFileListDir(strCurrentPath);
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									for(int i = 0 ; i< 10000;i++){
										/******************Umeng***************************/
										MobclickAgent.onEvent(FileBrowserActivity.this, "Shirft_To_ListView");
									}
								}
							});
							/*****************Flurry***********************/
							FlurryAgent.onEvent("Shirft_To_ListView");
							/******************TCagent***************************/
							TCAgent.onEvent(FileBrowserActivity.this, "Shirft_To_ListView");
						}else if(which == 1){
							titlesBar.setVisibility(View.GONE);
							FileBrowserActivity.this.fileListView.setVisibility(View.GONE);
							FileBrowserActivity.this.fileGridView.setVisibility(View.VISIBLE);
							listGridFlag = -2;
							getFileListDir(strCurrentPath);
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									for(int i = 0 ; i< 1000;i++){
										/******************Umeng***************************/
										MobclickAgent.onEvent(FileBrowserActivity.this, "Shirft_To_GridtView");
									}
								}
							});
							/*****************Flurry***********************/
							FlurryAgent.onEvent("Shirft_To_GridtView");
							/******************TCagent***************************/
							TCAgent.onEvent(FileBrowserActivity.this, "Shirft_To_GridtView");
						}
					}
				};
				String listview = getString(R.string.list_menu_view);
				String gridview = getString(R.string.grid_menu_view);
				String[] menu_view = {listview,gridview};
				new AlertDialog.Builder(FileBrowserActivity.this).setTitle(R.string.slelect_menu_view).
				setItems(menu_view, listener_view).setPositiveButton(R.string.btn_cancel, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
					
				}).show();
			}
		});
		sortButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picking a row in the sort dialog only records intSortTypeFlag; the sort itself
				// runs when the ascending (positive) or descending (negative) button is pressed.
				// With -1 as the checked index no row starts selected, so pressing a button
				// without picking one does nothing.
				DialogInterface.OnClickListener listener_sort = new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog,int which){
						// which is the row index 0 to 3, in menu_sort order: name, date, size,
						// type.
						if(which == 0){
							intSortTypeFlag = 0;
						}else if(which == 1){
							intSortTypeFlag = 1;
						}else if(which == 2){
							intSortTypeFlag = 2;
						}else if(which == 3){
							intSortTypeFlag = 3;
						}else intSortTypeFlag = -1;
					
					}
				};
				String sort_name_view = getString(R.string.sort_name_view);
				String sort_date_view = getString(R.string.sort_date_view);
				String sort_large_view = getString(R.string.sort_large_view);
				String sort_type_view = getString(R.string.sort_type_view);
				String[] menu_sort = {sort_name_view,sort_date_view,sort_large_view,sort_type_view};
				new AlertDialog.Builder(FileBrowserActivity.this).setTitle(R.string.slelect_sort_type).
				setSingleChoiceItems(menu_sort, -1, listener_sort).setPositiveButton(R.string.sort_up, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d(TAG, "which = "+which);
						// which is now the button id (BUTTON_POSITIVE or BUTTON_NEGATIVE), passed
						// on so getListFileDirBySort can reverse the order. Resetting the flag makes
						// the next dialog start with no choice.
						if(intSortTypeFlag!=-1){
							getListFileDirBySort(strCurrentPath,intSortTypeFlag,which);
							intSortTypeFlag = -1;
						}
					}
				}).setNegativeButton(R.string.sort_down, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d(TAG, "which = "+which);
						// Same as the ascending button, except that which is BUTTON_NEGATIVE here,
						// so the sorted files are reversed.
						if(intSortTypeFlag!=-1){
							getListFileDirBySort(strCurrentPath,intSortTypeFlag,which);
							intSortTypeFlag = -1;
						}
					}
				}).show();
			}
		});
		rootButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lists /mnt again, the folder the first listing showed.
				getFileListDir(strRootPath);
			}
		});
		upButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBackFile();
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the search screen on the current folder, passing the path under "filepath"
				// and ordinaryModel under "ordinary_Model".
				Intent intent = new Intent();
				intent.setClass(FileBrowserActivity.this, SerchFileActivity.class);
				Bundle bundle_path = new Bundle();
				bundle_path.putString("filepath", strCurrentPath);
				bundle_path.putInt("ordinary_Model", ordinaryModel);
				intent.putExtras(bundle_path);
				startActivity(intent);
			}
		});
	}
	@Override
	public void onResume() {
		// Each analytics agent gets onResume here and onPause in onPause, so its session is paired
		// with the activity being in front.
		super.onResume();
		/*********Umeng******/
		MobclickAgent.onResume(this);
		/*****Play****/
		PlayDataAgent.onResume(this);
		/****TCAgent***/
		TCAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		/*********Umeng******/
		MobclickAgent.onPause(this);
		/*****Play****/
		PlayDataAgent.onPause(this);
		/****TCAgent***/
		TCAgent.onPause(this);
	}
	
	/**
	 * Builds a new adapter over the given rows for the current view mode. In list mode it also
	 * restores the scroll saved by onItemLongClick, marks the adapter as set and flushes the
	 * queued folder sizes. In grid mode isSetAdapter stays false, so size reports keep queueing in
	 * msgList.
	 */
	public void setAdapter(ArrayList<Map<String, String>> list){
		if (listGridFlag == -1) {
			isSetAdapter = true;
			fileListViewAdapter = new ListViewAdapter( FileBrowserActivity.this,list);
			fileListView.setAdapter(fileListViewAdapter);
			// mPosition and mScrollY stay 0 until a row is long-pressed, so until then a listing
			// opens at the top.
			fileListView.setSelectionFromTop(mPosition, mScrollY);
			// Runs after fileListViewAdapter is replaced, because the flushed TO_COMPUTE_FINISH
			// messages update whichever adapter that field holds when they are handled.
			sendComputeMessage();
		} else if (listGridFlag == -2) {  
			fileGridView.setAdapter(new GridViewAdapter( FileBrowserActivity.this,list));
		}
	}
	
	//得到上一个目录的文件列表
	private void getBackFile(){ 
		// Reads the folder from the path label, not from strCurrentPath, and stops below "/". For
		// /mnt/sdcard the parent /mnt is listed; for /mnt the parent is "/" and nothing happens.
		strCurrentPath = currentPathLabel.getText().toString();
		File f = new File(strCurrentPath);
		String parent = f.getParent();
		if(parent != null && !parent.equals("/")){
			getFileListDir(parent);
		}
	}

	//返回上一级目录并做些处理
	private void getBackAndRoot(){
		// Unlike getBackFile, this also stops at /mnt. From /mnt/sdcard the parent is /mnt, so the
		// exit dialog appears instead of a listing; from /mnt itself the parent "/" leads to the
		// same dialog.
		strCurrentPath = currentPathLabel.getText().toString();
		File file = new File(strCurrentPath);
		String parent = file.getParent();
		if(parent != null && !parent.equals("/")
				&&(!parent.equals(ROOT_PATH))){
			getFileListDir(parent);
		}else {
			new AlertDialog.Builder(this)
			.setTitle(R.string.looking)
			.setMessage(R.string.if_exit_the_application)
			.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {

					finish();
				}
				
			}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
				
			}).show();
		}
	}
	private void computeFileSize(File file){
		// One thread per folder, so a listing with twenty folders starts twenty threads, each
		// reporting through notifyComputeFileFinish.
		new ComputeThread(file).start();
	}

	/**
	 * Called on a ComputeThread. It packs the folder name and formatted size into a
	 * TO_COMPUTE_FINISH message, which is posted at once when the list adapter is set and
	 * otherwise held in msgList until setAdapter flushes it.
	 */
	private void notifyComputeFileFinish(String name, String size) {
		Message msg = new Message();
		msg.what = TO_COMPUTE_FINISH;
		Bundle data = new Bundle();
		data.putString("name", name);
		data.putString("size", size);
		msg.setData(data);
		if (isSetAdapter) {
			mHandler.sendMessage(msg);
		} else {
			msgList.add(msg);
		}
	}
	
	private void sendComputeMessage() {
		// Drains msgList in arrival order, posting each message to mHandler. Each removal is done
		// under the list's lock because ComputeThread adds to the list concurrently.
		while (msgList.size() > 0) {
			synchronized (msgList) {
				Message msg = msgList.remove(0);
				mHandler.sendMessage(msg);
			}
		}
	}
	//通过文件路径，更新主页面的中文件列表内容
	private void getFileListDir(String filePath){
		/******************Umeng***************************/
		 MobclickAgent.onEventBegin(this, "Show_Dir");
		// Queued size reports belong to the folder being left, so they are dropped. isSetAdapter
		// is cleared so that new reports wait for the adapter built for this folder.
		synchronized (msgList) {
			msgList.clear();
		}
		isSetAdapter = false;
		// The label and strCurrentPath both hold the listed folder. getBackFile and getBackAndRoot
		// read the label; the paste, search and sort code read strCurrentPath.
		currentPathLabel.setText(filePath);
		strCurrentPath = filePath;
		list.clear();
		folderList.clear();
		fileList.clear();
		File f = new File(filePath);
		final String NO_FILE_TYPE = getString(R.string.no_type);// 未知文件类型
		final String FILE_FOLDER = getString(R.string.folder);// 文件夹
		// The filter is used only to visit each entry. It always returns true and fills folderList
		// (folders) and fileList (files) as a side effect. If filePath cannot be listed, listFiles
		// gives null without calling the filter, and the page shows empty.
		f.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				String name = file.getName();
				String path = file.getPath();
				//去除系统隐藏文件
				if (!name.startsWith(".") && !name.equalsIgnoreCase("asec")
						&& !name.equalsIgnoreCase("obb")
						&& !name.equalsIgnoreCase("secure")) {
					if (file.isDirectory()) {
						item = new HashMap<String, String>();
						item.put(FILENAME, name);
						item.put(FILEPATH, path);
						item.put(FILETYPE, FILE_FOLDER);
						// Folders get the UNKNOWN marker "-1" until computeFileSize reports
						// their size from a background thread.
						item.put(FILELARGE, UNKNOWN);
						item.put(MODIFYFILETIME, FileUtil.getDateTime(file.lastModified()));
						folderList.add(item);
						computeFileSize(file);
					} else {
						String sub = NO_FILE_TYPE;
						// The type is the text after the last dot, so archive.tar.gz gives gz; a
						// name with no dot gets the localized no_type string.
						int index = name.lastIndexOf(".");
						if (index > -1) {
							sub = name.substring(index + 1);// 文件类型
						}
						item = new HashMap<String, String>();
						item.put(FILENAME, name);
						item.put(FILEPATH, path);
						item.put(FILETYPE, sub);
						item.put(FILELARGE,FileUtil.getL2BSFileSize(file.length()));
						item.put(MODIFYFILETIME, FileUtil.getDateTime(file
								.lastModified()));
						fileList.add(item);
					}
				}
				return true;
			}
		});
		// Folders and files are each sorted by name and then joined, so every folder comes before
		// every file.
		Collections.sort(folderList,new FileUtil.sortUtil.listsortByName());//文件夹按名字排序
		Collections.sort(fileList,new FileUtil.sortUtil.listsortByName());//文件按名字排序
		list.addAll(folderList);
		list.addAll(fileList);
		// The adapter is set from the handler rather than directly; the Show_Dir event begun above
		// ends in TO_FINISH_REFRESH once the new list is installed.
		Message message = mHandler.obtainMessage(TO_FINISH_REFRESH);
		mHandler.sendMessage(message);
	}


	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Looks up the row by adapter position in list. A folder is entered through
			// getFileListDir; anything else is handed to openFile.
			final File file = new File(list.get(position).get(FILEPATH));
			if (file.isDirectory()) {
				getFileListDir(list.get(position).get(FILEPATH));
			} else {
				openFile(file);
			}
		}
	};
	//通过排序以及升序和降序，更新主页面的中文件列表内容
	private void getListFileDirBySort(final String filePath, final int sortType,
			final int which) {
		// Re-reads filePath from disk and rebuilds list in the order the chosen FileUtil sort
		// produces. Size sorting is done in place by Arrays.sort, while the other three replace
		// files with what they return.
		currentPathLabel.setText(filePath);
		strCurrentPath = filePath;
		File f = new File(filePath);
		File[] files = f.listFiles();
		// When the folder cannot be listed, list is left as it was and the old rows are shown
		// again.
		if (files != null) {
			switch (sortType) {
			case 0:
				files = FileUtil.sortUtilBy.sortByName(files);
				break;
			case 1:
				files = FileUtil.sortUtilBy.sortByDateFolder(files);
				break;
			case 2:
				Arrays.sort(files, new FileUtil.sortUtilBy.sortByLargeFolder());
				break;
			case 3:
				files = FileUtil.sortUtil.sortByType(files);
				break;
			default:
				break;
			}
			// BUTTON_NEGATIVE is the descending button, so the sorted array is reversed;
			// BUTTON_POSITIVE keeps the order.
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				files = FileUtil.getReverse(files);			//降序
			}
			list.clear(); // 先把原来的list内容清空
			getsortfilepath(files);
		}
		// Set directly rather than through mHandler, so no Show_Dir end event follows a sort and
		// msgList is not cleared.
		setAdapter(list);
	}

	//实现排序后重新加载list
	public List getsortfilepath(File[] files) {
		// Appends one row per visible entry to list, keeping the order of files, and returns that
		// same list. Unlike getFileListDir, folder sizes are computed here synchronously with
		// FileUtil.getFileSize, so a large folder holds up the calling thread.
		final String NO_FILE_TYPE = getString(R.string.no_type);// 未知文件类型
		final String FILE_FOLDER = getString(R.string.folder);// 文件夹
		for (int i = 0; i < files.length; i++) {
			final File file = files[i];
			final String filename = file.getName();
			// 去除系统隐藏文件
			if (filename.startsWith(".")
					|| filename.equalsIgnoreCase("asec")
					|| filename.equalsIgnoreCase("obb")
					|| filename.equalsIgnoreCase("secure")) {
				continue;
			}
			// 获取文件类型
			if (file.isFile() && filename.lastIndexOf(".") != -1) {
				// 将文后缀截取出来
				String sub = filename
						.substring(filename.lastIndexOf(".") + 1);

				item = new HashMap<String, String>();
				item.put(FILENAME, filename);
				item.put(FILEPATH, file.getPath());
				item.put(FILETYPE, sub);// 文件类型
				item.put(FILELARGE, FileUtil.getL2BSFileSize(file.length()));
				item.put(MODIFYFILETIME,
						FileUtil.getDateTime(file.lastModified()));// 最后修改时间
				list.add(item);
			} else {
				if (file.isDirectory()) {
					item = new HashMap<String, String>();
					item.put(FILENAME, filename);
					item.put(FILEPATH, file.getPath());
					item.put(FILETYPE, FILE_FOLDER);
					item.put(FILELARGE,FileUtil.getL2BSFileSize(FileUtil.getFileSize(file)));
					item.put(MODIFYFILETIME,
							FileUtil.getDateTime(file.lastModified()));// 最后修改时间
					list.add(item);
				} else {
					item = new HashMap<String, String>();
					item.put(FILENAME, file.getName());

					item.put(FILEPATH, file.getPath());
					item.put(FILETYPE, NO_FILE_TYPE);// 文件类型
					item.put(FILELARGE, FileUtil.getL2BSFileSize(file.length()));
					item.put(MODIFYFILETIME,
							FileUtil.getDateTime(file.lastModified()));// 最后修改时间
					list.add(item);
				}
			}
		}
		return list;
	}	

	//文件操作显示操作方式
	private void fileHandle(final File file){
		// The row order in the menu decides the action: 0 copy, 1 move, 2 rename, 3 delete. Copy
		// and move only remember the source in copyFlag and copymoveFlag; nothing on disk changes
		// until a paste is chosen later.
		DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					String oldpath = file.getPath();
					Log.v("the old path is --------------->", oldpath);
					copyFlag = oldpath;
					copymoveFlag = -1;
				} else if (which == 1) {
					String movePath = file.getPath();
					Log.v("the old path is --------------->", movePath);
					copyFlag = movePath;
					copymoveFlag = -2;
				} else if (which == 2) {
					modifyFileName(file);
				} else if (which == 3) {
					deleteFile(file);
				}
			}
		};
		String modify_filename = getString(R.string.modify_filename_view);
		String delete_file = getString(R.string.delete_file_view);
		String copy_file = getString(R.string.copys_file);
		String move_file = getString(R.string.movice_files);
		String[] menu = { copy_file, move_file, modify_filename,
				delete_file };
		new AlertDialog.Builder(this)
				.setTitle(R.string.what_are_you_donging)
				.setItems(menu, listener1).setPositiveButton(R.string.btn_cancel, 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	
	//文件移动到相应的文件夹中
	public void moveFileToFolder(final File file){
		// file is the target folder, and the source comes from copyFlag. The destination is the
		// folder plus the source name with one separator, so moving /mnt/sdcard/b/x.txt into
		// /mnt/sdcard/a gives /mnt/sdcard/a/x.txt.
		final File oldfile = new File(copyFlag);
		String new_path = file.getPath();
		if(new_path.endsWith(File.separator)){
			new_path = new_path + oldfile.getName();
		}else {
			new_path =  new_path + File.separator + oldfile.getName();
		}
		final File f_new = new File(new_path);
		// An existing destination is not overwritten here; the user only gets a toast.
		if(f_new.exists()){	
			Toast.makeText(this, 
					new StringBuilder().append(getString(R.string.pointer_file)).
					append(f_new.getName()).append(getString(R.string.file_exits_pointer_other)).toString(), Toast.LENGTH_SHORT).show();
		}else {
			
			new AlertDialog.Builder(this).setTitle(R.string.looking).setMessage(
					new StringBuilder().append(getString(R.string.str_ok_put)).
					append(oldfile.isDirectory()? getString(R.string.folder):
					getString(R.string.file))
					.append("'").
					append(oldfile.getName()).append(getString(R.string.move_other)).append(f_new.getParent()).
					append(getString(R.string.are_you)).toString()).setPositiveButton(R.string.btn_ok, 
						new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Folders go through moveDir and files through moveFile, each on a new
						// thread behind a progress dialog. The result is posted as TO_MOVE_FILE
						// carrying the destination folder, which the handler then lists, or as
						// TO_MOVE_ERROR.
						if(oldfile.isDirectory()){
							CharSequence strDialogTitle=getString(R.string.str_dialog_title);  
							CharSequence strDialogBody = getString(R.string.dig_move_to_other); 
							progressDialog = ProgressDialog.show(FileBrowserActivity.this,
									strDialogTitle,strDialogBody, true);
							new Thread(){
								public void run(){
									if (moveDir(oldfile.getPath(), f_new.getParent())) {
										progressDialog.dismiss();
										Message message = mHandler.obtainMessage(TO_MOVE_FILE,f_new.getParent());
										mHandler.sendMessage(message);
									}else {
										progressDialog.dismiss();
										Message message = mHandler.obtainMessage(TO_MOVE_ERROR);
										mHandler.sendMessage(message);
									}
								}
							}.start();
						}else {
							CharSequence strDialogTitle=getString(R.string.str_dialog_title);  
							CharSequence strDialogBody = getString(R.string.dig_move_to_other); 
							progressDialog = ProgressDialog.show(FileBrowserActivity.this,
									strDialogTitle,strDialogBody, true);
							new Thread(){
								public void run(){
									if(moveFile(oldfile.getPath(), f_new.getParent())){
										progressDialog.dismiss();
										Message message = mHandler.obtainMessage(TO_MOVE_FILE,f_new.getParent());
										mHandler.sendMessage(message);
									}else {
										progressDialog.dismiss();
										Message message = mHandler.obtainMessage(TO_MOVE_ERROR);
										mHandler.sendMessage(message);
									}
								}
							}.start();
						}
					}
				}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
		}
		// The pending pick is cleared as soon as the dialog is shown, whatever the user answers,
		// and also after the collision toast, so each pick is pasted at most once. The dialog
		// keeps its own final references to the paths it needs.
		copyFlag = NO_FILE_PATH;
		copymoveFlag =0;
	}

	//文件拷贝到相应文件夹中
	public void copyFileToFolder(final File file){
		// Follows the same steps as moveFileToFolder, but copies instead of moving, reports
		// TO_COPY_FILE or TO_COPY_ERROR, and leaves the source in place.
		final File oldfile = new File(copyFlag);
		String new_path = file.getPath();
		if(new_path.endsWith(File.separator)){
			new_path = new_path + oldfile.getName();
		}else {
			new_path = new_path + File.separator + oldfile.getName();
		}
		final File f_new = new File(new_path);
		Log.v("the old file path--------", oldfile.getPath());
		Log.v("the new file parent-----", f_new.getParent());
		if(f_new.exists()){	
			Toast.makeText(this, 
					new StringBuilder().append(getString(R.string.pointer_file)).
					append(f_new.getName()).append(getString(R.string.file_exits_pointer_other)).toString(), Toast.LENGTH_SHORT).show();
		}else {
			
			new AlertDialog.Builder(this).setTitle(R.string.looking).setMessage(
					new StringBuilder().append(getString(R.string.str_ok_put)).
					append(oldfile.isDirectory()? getString(R.string.folder):
					getString(R.string.file)).append(oldfile.getName()).append(getString(R.string.copy_other)).append(f_new.getParent()).
					append(getString(R.string.are_you)).toString()).setPositiveButton(R.string.btn_ok, 
						new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(oldfile.isDirectory()){
							CharSequence strDialogTitle=getString(R.string.str_dialog_title);  
							CharSequence strDialogBody = getString(R.string.dig_copy_to_other);
							progressDialog = ProgressDialog.show(FileBrowserActivity.this,
									strDialogTitle,strDialogBody, true);
							new Thread(){
								public void run(){
									// The folder copy runs only if FileUtil.checkDirPath accepts
									// the target path; otherwise the error is shown.
									if(FileUtil.checkDirPath(f_new.getPath()) && copyDir(oldfile.getPath(), f_new.getParent())){
										progressDialog.dismiss();
										Message message = mHandler.obtainMessage(TO_COPY_FILE,f_new.getParent());
										mHandler.sendMessage(message);
									}else {
										progressDialog.dismiss();
										Message message = mHandler.obtainMessage(TO_COPY_ERROR);
										mHandler.sendMessage(message);
									}
								}
							}.start();
						}else {
							CharSequence strDialogTitle=getString(R.string.str_dialog_title);  
							CharSequence strDialogBody = getString(R.string.dig_copy_to_other); 
							progressDialog = ProgressDialog.show(FileBrowserActivity.this,
									strDialogTitle,strDialogBody, true);
							new Thread(){
								public void run(){
									// A single file is copied without the FileUtil.checkDirPath
									// test; only the folder branch applies it.
									if(copyFile(oldfile.getPath(), f_new.getParent())){
										progressDialog.dismiss();
										Message message = mHandler.obtainMessage(TO_COPY_FILE,f_new.getParent());
										mHandler.sendMessage(message);
									}else {
										progressDialog.dismiss();
										Message message = mHandler.obtainMessage(TO_COPY_ERROR);
										mHandler.sendMessage(message);
									}
								}
							}.start();
						}
					}
				}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
		}
		// Cleared for the same reason as in moveFileToFolder, even when the dialog is cancelled.
		copyFlag = NO_FILE_PATH;
		copymoveFlag =0;
	}

	//首页创建文件夹
	private void newDirOrFile(){
		AlertDialog nameDialog = new AlertDialog.Builder(this).create();
		newDirDialog = LayoutInflater.from(this).inflate(R.layout.new_dir_dialog, null);
		newDirLabel = (TextView)newDirDialog.findViewById(R.id.new_dir_label);
		newDirLabel.setText(R.string.new_dir);
		newDirEdit = (EditText)newDirDialog.findViewById(R.id.new_dir_edit);
		currentPathLabel = (TextView)findViewById(R.id.tvCurrnetPath);
		nameDialog.setView(newDirDialog);
		nameDialog.setButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String newName = newDirEdit.getText().toString();
				// The new path is the shown folder, a slash and the typed name, so /mnt/sdcard
				// with music gives /mnt/sdcard/music. Because mkdirs creates missing parents,
				// typing a/b creates both levels, and the list then shows the parent of the new
				// folder, /mnt/sdcard/a.
				final String newPath = new StringBuilder().
						append(currentPathLabel.getText().toString()).append("/").
						append(newName).toString();
				final File f_new = new File(newPath);
				// An empty name is refused with a toast before the path is checked.
				if(newName.equals("")||newName == null){
					Toast.makeText(FileBrowserActivity.this, getString(R.string.file_no_exits_pointer), Toast.LENGTH_LONG).show();
				}else {
					if(f_new.exists()){
						Toast.makeText(FileBrowserActivity.this, 
								new StringBuilder().append(getString(R.string.pointer_file)).
								append(newName).append(getString(R.string.file_exits_pointer_other)).toString()
								, Toast.LENGTH_LONG).show();
					}else {
						new AlertDialog.Builder(FileBrowserActivity.this).setTitle(R.string.looking).
						setIcon(R.drawable.alert).setMessage(
								new StringBuilder().append(getString(R.string.Are_you_new_folder)).
								append(newName).append(getString(R.string.are_you)).toString()).
								setPositiveButton(R.string.btn_ok, new DialogInterface.
										OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// FileUtil.checkDirPath must accept the path before mkdirs
										// is tried; if mkdirs returns false, new_file_path_error
										// is shown instead of the success toast.
										if (FileUtil.checkDirPath(newPath)) {
											if(f_new.mkdirs()){
												Toast.makeText(FileBrowserActivity.this, R.string.have_create_folder, Toast.LENGTH_SHORT).show();
												getFileListDir(f_new.getParent());
											}else {
												Toast.makeText(FileBrowserActivity.this, R.string.new_file_path_error, Toast.LENGTH_SHORT).show();
											}
										}else{
											Toast.makeText(FileBrowserActivity.this, R.string.please_input_correct_file, Toast.LENGTH_SHORT).show();
										}
									}
								}).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface
										.OnClickListener(){
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
											}
										}).show();
					}
				}
			}
		});
		nameDialog.setButton2(getString(R.string.btn_cancel), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		nameDialog.show();
	}

	//另存为,文件夹操作未继续使用
	public void copyFileOther(final File file){
		// Copies file into a folder the user types, prefilled with the file's current parent.
		// Unlike copyFileToFolder, the copy runs on the main thread inside the dialog callback;
		// files are checked with FileUtil.checkFilePath and folders with FileUtil.checkDirPath.
		renameFileDialog = LayoutInflater.from(this).inflate(R.layout.copy_file_dialog, null);
		renameFileEdit = (EditText)renameFileDialog.findViewById(R.id.mEdit);
		renameFileEdit.setText(file.getParent());
		DialogInterface.OnClickListener listener_copy = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String new_path = renameFileEdit.getText().toString();
				if(new_path.endsWith(File.separator)){
					new_path = new_path + file.getName();
				}else {
					new_path =  new_path + File.separator + file.getName();
				}
				final File f_new = new File(new_path);
				if(f_new.exists()){
					Toast.makeText(FileBrowserActivity.this, 
							new StringBuilder().append(getString(R.string.pointer_file)).
							append(f_new.getName()).append(getString(R.string.file_exits_pointer_other)).toString(), Toast.LENGTH_SHORT).show();
				}else {
					new AlertDialog.Builder(FileBrowserActivity.this).setTitle(R.string.looking).setMessage(
							new StringBuilder().append(getString(R.string.str_ok_put)).
							append(file.isDirectory()? getString(R.string.folder):
							getString(R.string.file)).append(file.getName()).append(getString(R.string.copy_other))
							.append(f_new.getParent()).append(getString(R.string.are_you)).toString())
							.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (file.isDirectory()) {
										if (FileUtil.checkDirPath(f_new.getPath())) {
											if (copyDir(file.getPath(),
													f_new.getParent())) {
												Toast.makeText(
														FileBrowserActivity.this,
														R.string.have_copy_file,
														Toast.LENGTH_SHORT)
														.show();
												getFileListDir(f_new
														.getParent());
											} else {
												Toast.makeText(
														FileBrowserActivity.this,
														R.string.have_error,
														Toast.LENGTH_SHORT)
														.show();
											}
										} else {
											Toast.makeText(
													FileBrowserActivity.this,
													R.string.please_input_correct_file,
													Toast.LENGTH_SHORT).show();
										}
									} else {
										if (FileUtil.checkFilePath(f_new
												.getPath())) {
											if (copyFile(file.getPath(),
													f_new.getParent())) {
												Toast.makeText(
														FileBrowserActivity.this,
														R.string.have_copy_file,
														Toast.LENGTH_SHORT)
														.show();
												getFileListDir(f_new
														.getParent());
											} else {
												Toast.makeText(
														FileBrowserActivity.this,
														R.string.have_error,
														Toast.LENGTH_SHORT)
														.show();
											}
										} else {
											Toast.makeText(
													FileBrowserActivity.this,
													R.string.please_input_correct_file,
													Toast.LENGTH_SHORT).show();
										}
									}
								}
							}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				}
			}
		};
		AlertDialog copyDialog = new AlertDialog.Builder(this).create();
		copyDialog.setView(renameFileDialog);
		copyDialog.setButton(getString(R.string.btn_ok), listener_copy);
		copyDialog.setButton2(getString(R.string.btn_cancel), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		copyDialog.show();
	}
	
	//拷贝文件夹
	public boolean copyDir(String oldPath,String newPath){
		// Copies the folder at oldPath into the folder newPath, so the copy ends up at
		// newPath/name; copyDir("/mnt/sdcard/a", "/mnt/sdcard/b") builds /mnt/sdcard/b/a. Files go
		// through copyFile, and subfolders recurse with d_new as their new parent.
		boolean result  =false;
		try{
			File f_old = new File(oldPath);
			String d_new = new StringBuilder().append(newPath).append(File.separator).append(f_old.getName()).toString();
			// A folder is never copied into itself or below itself, where a move would then delete
			// the copy with its source.
			if ((newPath + File.separator).startsWith(oldPath + File.separator)) {
				return result;
			}
			// If the folder cannot be listed, the resulting failure lands in the catch below and
			// false is returned.
			File[] files=f_old.listFiles();
			Log.v("the file legth--",String.valueOf(files.length));
			// An empty source folder still yields an empty folder at d_new. For a non-empty one,
			// d_new is created by copyFile's mkdirs or by the mkdirs before each recursion.
			if(files.length == 0){
				new File(d_new).mkdirs();
			}
			for(int i = 0; i < files.length;i++){
				String d_old = new StringBuilder().append(oldPath).append(File.separator).append(files[i].getName()).toString();
				if(files[i].isFile()){
					if(!copyFile(d_old,d_new)){
						return result;
					}
				}else {
					new File(d_new).mkdirs();
					if(!copyDir(d_old, d_new)){
						return result;
					}
				}
			}
			// true means every nested copyFile and copyDir call succeeded; the first that fails
			// stops the walk with false.
			result = true;
		}catch (Exception e) {
		}
		return result;
	}

	//拷贝文件
	public boolean copyFile(String oldPath,String newPath){
		// Copies the file at oldPath into the folder newPath under the same name, whether or not
		// newPath ends in a separator: ("/a/x.txt", "/b/") and ("/a/x.txt", "/b") both write
		// /b/x.txt. It returns false for a missing source or for any exception, which is
		// swallowed.
		boolean result  =false;
		try{
			File f_old = new File(oldPath);
			String f_new;
			if(newPath.endsWith(File.separator)){
				f_new = newPath + f_old.getName();
			}else {
				f_new = newPath + File.separator + f_old.getName();
			}
			// A missing source fails before anything is made. Otherwise creates the destination folder
			// with its parents and an empty target file before any byte is read.
			if(f_old.exists()){
				new File(newPath).mkdirs();
				new File(f_new).createNewFile();
				// Both streams are closed by try-with-resources even when a read or write throws,
				// and the data is copied 1024 bytes at a time. FileOutputStream truncates an
				// existing target, so callers check for a collision before calling.
				try (InputStream inStream = new FileInputStream(oldPath);
						FileOutputStream fs = new FileOutputStream(f_new)) {
					byte[] buffer=new byte[1024];
					int byteread=0;
					while((byteread = inStream.read(buffer))!=-1){
						fs.write(buffer, 0, byteread);
					}
				}
				result = true;
			}
		}catch (Exception e) {
		}
		return result;
	}

	//移动文件,文件夹未继续使用
	public void moveFileOther(final File file){
		// Moves file into a folder the user types, prefilled with its current parent, and runs
		// moveDir or moveFile on the main thread. Both branches check the destination with
		// FileUtil.checkDirPath.
		renameFileDialog = LayoutInflater.from(this).inflate(R.layout.move_file_dialog, null);
		renameFileEdit = (EditText)renameFileDialog.findViewById(R.id.mEdit);
		renameFileEdit.setText(file.getParent());
		DialogInterface.OnClickListener listenerMove = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String new_path = renameFileEdit.getText().toString();
				if(new_path.endsWith(File.separator)){
					new_path = new_path + file.getName();
				}else {
					new_path =  new_path + File.separator + file.getName();
				}
				final File f_new = new File(new_path);
				if(f_new.exists()){
					Toast.makeText(FileBrowserActivity.this, 
							new StringBuilder().append(getString(R.string.pointer_file)).
							append(f_new.getName()).append(getString(R.string.file_exits_pointer_other)).toString(), Toast.LENGTH_SHORT).show();
				}else {
					new AlertDialog.Builder(FileBrowserActivity.this).setTitle(R.string.looking).setMessage
					(new StringBuilder().append(getString(R.string.str_ok_put)).append
							(file.isDirectory()? getString(R.string.folder) :getString
									(R.string.file)).append("'").append
										(file.getName()).append(getString(R.string.move_other))
										.append(f_new.getParent()).append
										(getString(R.string.are_you)).toString()).
										setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener(){
											@Override
											public void onClick(DialogInterface dialog, int which) {
												if(file.isDirectory()){
													if (FileUtil.checkDirPath(f_new.getPath())) {
														if(moveDir(file.getPath(), f_new.getParent())){
															Toast.makeText(FileBrowserActivity.this, R.string.move_other, Toast.LENGTH_SHORT).show();
															getFileListDir(f_new.getParent());
														}else {
															Toast.makeText(FileBrowserActivity.this, R.string.have_error, Toast.LENGTH_SHORT).show();
														}
													}else{
														Toast.makeText(FileBrowserActivity.this, R.string.please_input_correct_file, Toast.LENGTH_SHORT).show();
													}
												}else {
													if(FileUtil.checkDirPath(f_new.getPath())){
														if (moveFile(file.getPath(), f_new.getParent())) {
														Toast.makeText(FileBrowserActivity.this, R.string.have_move, Toast.LENGTH_SHORT).show();
														getFileListDir(f_new.getParent());
														}else {
															Toast.makeText(FileBrowserActivity.this, R.string.have_error, Toast.LENGTH_SHORT).show();
														}
													}else {
														Toast.makeText(FileBrowserActivity.this, R.string.please_input_correct_file, Toast.LENGTH_SHORT).show();
													}
												}
											}
										}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener(){
											@Override
											public void onClick(DialogInterface dialog, int which) {
											}
										}).show();
				}
			}
		};
		AlertDialog moveDialog = new AlertDialog.Builder(this).create();
		moveDialog.setView(renameFileDialog);
		moveDialog.setButton(getString(R.string.btn_ok), listenerMove);
		moveDialog.setButton2(getString(R.string.btn_cancel), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		moveDialog.show();
	}

	//移动文件夹
	public boolean moveDir(String oldPath,String newPath){
		// A move is a copy followed by a recursive delete of the source, and it is true only when
		// both succeed. If the delete fails part-way, the copy stays, part of the source may
		// already be gone, and false is returned.
		boolean ret  =false;
		try{
			if (copyDir(oldPath,newPath)) {
				if (this.delDir(new File(oldPath))) {
					ret = true;
				}
			}
		}catch (Exception e) {
		}
		return ret;
	}

	//移动文件
	public boolean moveFile(String oldPath,String newPath){
		// Copies and then deletes the source. The result of delete is not checked, so true means
		// the copy succeeded even if the source is still there.
		boolean ret = false;
		try{
			if (copyFile(oldPath, newPath)) {
				new File(oldPath).delete();
				ret = true;
			}
		}catch (Exception e) {
		}
		return ret;
	}

	//递归删除文件夹
	public boolean delDir(File f){
		// Deletes depth first: files are removed with their results ignored, subfolders recurse,
		// and the folder itself goes last. A nested failure returns false at once and leaves the
		// later entries; a missing folder also gives false.
		boolean result  =false;
		try{
			if(f.exists()){
				File files[]=f.listFiles();
				for(int i =0; i<files.length;i++){
					if(files[i].isDirectory()){
						if(!delDir(files[i])){
							return result;
						}
					}else{
						files[i].delete();
					}
				}
				f.delete();
				result = true;
			}
		}catch (Exception e) {
		}
		return result;
	}

	//修改文件名
	public void modifyFileName(final File file){
		DialogInterface.OnClickListener 
		listen_modify = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String modName = renameFileEdit.getText().toString();
						// The new path is the parent, a slash and the typed name, so renaming
						// /mnt/sdcard/a.txt to b.txt targets /mnt/sdcard/b.txt, and the list is
						// reloaded from /mnt/sdcard/ with a trailing slash. If the name exists and
						// is not the file's own, the user must confirm before renameTo is tried;
						// keeping the same name does nothing.
						final String pFile = file.getParentFile().getPath()+"/";
						final String newPath = pFile + modName;
						if (new File(newPath).exists()) {
							if (!modName.equals(file.getName())) {
								new AlertDialog.Builder(FileBrowserActivity.this)
										.setTitle(R.string.looking)
										.setMessage(R.string.the_name_is_exist)
										.setPositiveButton(R.string.btn_ok,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// renameTo's result is not checked, and the folder
														// is reloaded either way.
														file.renameTo(new File(
																newPath));
														getFileListDir(pFile);
													}
												})
										.setNegativeButton(R.string.btn_cancel,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												}).show();
							}
						} else {
							file.renameTo(new File(newPath));
							getFileListDir(pFile);
						}
					}
				};
		// The edit box starts with the current name, and the OK listener above reads it back when
		// pressed.
		renameFileDialog=LayoutInflater.from(this).inflate(R.layout.rename_alert_dialog, null);
		renameFileEdit = (EditText)renameFileDialog.findViewById(R.id.mEdit);
		renameFileEdit.setText(file.getName());
		AlertDialog renameDialog = new AlertDialog.Builder(this).create();
		renameDialog.setView(renameFileDialog);
		renameDialog.setButton(getString(R.string.btn_ok), listen_modify);
		renameDialog.setButton2(getString(R.string.btn_cancel), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		renameDialog.show();
	}

	//删除文件
	public void deleteFile(final File file){
		new AlertDialog.Builder(this).setTitle(R.string.looking).setMessage
		(R.string.if_delete_file).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
					// Deletes the single file after confirmation and reloads its parent folder
					// whether or not the delete worked.
					file.delete();
					getFileListDir(file.getParent());
			}
		}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	private void openFile(File f) {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			String type = FileUtil.getMIMEType(f);
			if (type == null) {
				type = "*/*";
			}
			intent.setDataAndType(Uri.fromFile(f), type);
			startActivity(Intent.createChooser(intent,
					getText(R.string.please_select_opten_option)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.no_support_mime, Toast.LENGTH_LONG)
					.show();
		}
	}
	
	//文件夹操作显示操作方式
	private void folderHandle(final File file) {
		// Offers the same copy, move, rename and delete rows as fileHandle. While a pick is
		// pending it adds a fifth row that pastes into this long-pressed folder instead of the
		// current one.
		DialogInterface.OnClickListener listener_folder = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					String oldpath = file.getPath();
					Log.v("the old folder path is ->", oldpath);
					copyFlag = oldpath;
					copymoveFlag = -1;
				} else if (which == 1) {
					String movePath = file.getPath();
					Log.v("the old folder path is ->", movePath);
					copyFlag = movePath;
					copymoveFlag = -2;
				} else if (which == 2) {
					modifyFolder(file);
				} else if (which == 3) {
					deleteFolder(file);
				} else if (which == 4) {
					if (copymoveFlag == -1) {
						copyFileToFolder(file);
					} else if (copymoveFlag == -2) {
						moveFileToFolder(file);
					}
				}
			}
		};

		String copy_file = getString(R.string.copys_file);
		String move_file = getString(R.string.movice_files);
		String delete_folder = getString(R.string.delete_folder_view);
		String modify_foldername = getString(R.string.modify_foldername_view);
		String copy_file_other = getString(R.string.copy_to_other);
		// The fifth row is shown only when copyFlag holds a path, so which == 4 can only arrive
		// while a paste is possible.
		if (copyFlag.equals(NO_FILE_PATH)) {
			String[] menu = { copy_file, move_file, modify_foldername,
					delete_folder };
			new AlertDialog.Builder(this)
					.setTitle(R.string.what_are_you_donging)
					.setItems(menu, listener_folder)
					.setPositiveButton(R.string.btn_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		} else {
			String[] menu = { copy_file, move_file, modify_foldername,
					delete_folder, copy_file_other };
			new AlertDialog.Builder(this)
					.setTitle(R.string.what_are_you_donging)
					.setItems(menu, listener_folder)
					.setPositiveButton(R.string.btn_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		}
	}
	
	//修改文件夹名
	public void modifyFolder(final File file){
		DialogInterface.OnClickListener 
		listen_modifyName = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Uses the same path rule as modifyFileName, but a clash with another name is only
				// reported and nothing is renamed; no way to go ahead is offered.
				String modName = renameFileEdit.getText().toString();
				String pFile = file.getParentFile().getPath()+"/";
				String newPath = pFile + modName;
				if (new File(newPath).exists()) {
					if(!modName.equals(file.getName())){
						new AlertDialog.Builder(FileBrowserActivity.this).
						setTitle(R.string.folder_exit_notmodify).setPositiveButton
						(R.string.btn_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();
					}
				}else {
					file.renameTo(new File(newPath));
					getFileListDir(pFile);
				}
			}
		};
		renameFileDialog=LayoutInflater.from(this).inflate(R.layout.rename_alert_dialog, null);
		renameFileEdit = (EditText)renameFileDialog.findViewById(R.id.mEdit);
		renameFileEdit.setText(file.getName());
		AlertDialog renameDialog = new AlertDialog.Builder(this).create();
		renameDialog.setView(renameFileDialog);
		renameDialog.setButton(getString(R.string.btn_ok), listen_modifyName);
		renameDialog.setButton2(getString(R.string.btn_cancel), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		renameDialog.show();
	}
	
	//删除文件夹
	public void deleteFolder(final File file){
		new AlertDialog.Builder(this).setTitle(R.string.looking).setMessage
		(R.string.if_delete_floder).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// Deletion is left to FileUtil.delete. Any exception is printed, and the
					// parent folder is reloaded regardless.
					FileUtil.delete(file.getPath());
				} catch (Exception e) {
					e.printStackTrace();
				}
				getFileListDir(file.getParent());
			}
		}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	
	private void about(){
		new AlertDialog.Builder(this).setTitle(R.string.dirAboutButton).setMessage
		(R.string.the_file_browser).setPositiveButton(R.string.btn_ok, new DialogInterface.
				OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	public boolean newFile(File f){
		// True whenever createNewFile throws nothing, including when it returns false because the
		// file already existed.
		boolean result = false;
		try{
			f.createNewFile();
			result = true;
		}catch (Exception e) {
		}
		return result;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Stores the row position and the row view's top offset so the next list setAdapter
		// reopens at the same spot. It then picks the folder or file menu according to what is on
		// disk at that path.
		mPosition = position;
		mScrollY = view.getTop();
		File file = new File(list.get(position).get(FILEPATH));
		if (file.isDirectory()) {
			folderHandle(file);
		} else {
			fileHandle(file);
		}
		return true;
	}
	/**
	 * Created on the main thread along with the activity, so every message is handled there and
	 * may touch views, including those sent from ComputeThread and the copy and move threads.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_COMPUTE_FINISH: {
				Bundle data = msg.getData();
				String name = data.getString("name");
				String size = data.getString("size");
				// Updates the row with this folder name and sets the same adapter again so the
				// view redraws with the new size.
				fileListViewAdapter.setFileSize(name, size);
				fileListView.setAdapter(fileListViewAdapter);// 这里记得重新setAdapter
			}
				break;
			case TO_COPY_FILE:
				// msg.obj is the destination folder passed by the copy thread; listing it makes
				// the new copy visible.
				if (msg.obj != null) {
					String path = (String) msg.obj;
					Log.v("the copy file path--", path);
					Toast.makeText(FileBrowserActivity.this, R.string.have_copy_file, Toast.LENGTH_SHORT).show();
					getFileListDir(path);
				}
				break;
			case TO_COPY_ERROR :
				Toast.makeText(FileBrowserActivity.this, R.string.have_error, Toast.LENGTH_SHORT).show();
				break;
			case TO_MOVE_FILE :
				if (msg.obj != null) {
					String path = (String) msg.obj;
					Log.v(" the move file path", path);
					Toast.makeText(FileBrowserActivity.this, R.string.move_other, Toast.LENGTH_SHORT).show();
					getFileListDir(path);
				}
				break;
			case TO_MOVE_ERROR :
				Toast.makeText(FileBrowserActivity.this, R.string.have_error, Toast.LENGTH_SHORT).show();
				break;
			case TO_FINISH_REFRESH:	
					// Installs the rows built by getFileListDir, ends the Show_Dir timing begun
					// there, and logs the event with the other agents.
					setAdapter(list);
					/******************Umeng***************************/
					 MobclickAgent.onEventEnd(FileBrowserActivity.this, "Show_Dir");
					/************Flurry*******************/
					FlurryAgent.onEvent("Show_Dir");
					/************TCAgent********************/
					TCAgent.onEvent(FileBrowserActivity.this, "Show_Dir");
					break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Computes one folder's total size off the main thread with FileUtil.getFileSize, formats it
	 * and hands the name and size to notifyComputeFileFinish. The row is later matched by folder
	 * name only.
	 */
	class ComputeThread extends Thread {
		private File file;

		public ComputeThread(File file) {
			this.file = file;
		}

		@Override
		public void run() {
			String name = file.getName();
			String size = FileUtil.getL2BSFileSize(FileUtil.getFileSize(file));
			notifyComputeFileFinish(name, size);
		}
	}
	
    @Override
    protected void onStart() {
       super.onStart();
       // The session starts in onStart and ends in onStop, so it covers the time the activity is
       // visible.
       FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
       super.onStop();
       FlurryAgent.onEndSession(this);
    }
}
