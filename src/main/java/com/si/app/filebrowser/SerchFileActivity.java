/*
 * Takes a search keyword for a folder path given by the caller, then opens SearchResultActivity
 * with the path, keyword, mode and mail flag while a progress dialog shows. The outcome returns
 * through onActivityResult: a result carrying data is passed on to this activity's own caller, and
 * a zero match count brings up a notice. The static progressDialog lets closeProgressDialog
 * dismiss it without an instance. Analytics calls are paired across the lifecycle methods.
 */
package com.si.app.filebrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenia.app.filebrowser.R;
import com.flurry.android.FlurryAgent;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class SerchFileActivity extends Activity {
	
	private EditText searchKeyword;
	private ImageButton mSearch;
	private TextView tvCurrnetPath;
	/**
	 * Static, so each new instance's extras overwrite these for every instance; the click handler
	 * reads them only when a search starts.
	 */
	private static int ordinarymodel;
	private static boolean is_mail;
	/**
	 * Stays null until the first non-empty search opens a dialog.
	 */
	public static ProgressDialog progressDialog = null;
	private static final int SEARCH_FILE_RESULT=1;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_files);
		
		tvCurrnetPath = (TextView) findViewById(R.id.tvCurrnetPath);
		// The caller must supply "filepath", "ordinary_Model" and "is_mail"; the outgoing bundle
		// uses other keys such as "mfilepath" and "ordinary_model".
		Bundle bundle=getIntent().getExtras();
		String mfilePath=bundle.getString("filepath");
		ordinarymodel=bundle.getInt("ordinary_Model");
		is_mail=bundle.getBoolean("is_mail");
		tvCurrnetPath.setText(mfilePath);
		searchKeyword = (EditText) findViewById(R.id.mKeyword);
		mSearch = (ImageButton) findViewById(R.id.search_button);
		
	
		
		mSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Runnable run = new Runnable() {
					public void run() {
						Intent intent = new Intent(); 
						intent.setClass(SerchFileActivity.this, SearchResultActivity.class);
						Bundle bundle = new Bundle();
						String keyword = searchKeyword.getText().toString();
						// Reads the path back from the shown TextView rather than from the extra.
						String filepath = tvCurrnetPath.getText().toString();
						bundle.putString("mfilepath", filepath);
						bundle.putString("keyword", keyword);
						bundle.putInt("ordinary_model", ordinarymodel);
						bundle.putBoolean("is_mail", is_mail);
						intent.putExtras(bundle);
						startActivityForResult(intent, SEARCH_FILE_RESULT); 
					}
				};
				// Only the exact empty string is refused, so a keyword of spaces still starts a
				// search.
				if (searchKeyword.getText().toString().equals("") ) {
					
					Toast.makeText(getApplicationContext(), getString(R.string.search_no_content), Toast.LENGTH_SHORT).show();
					           
				}else{
					CharSequence strDialogTitle = getString(R.string.str_dialog_title);
					CharSequence strDialogBody = getString(R.string.str_dialog_body);
					
					progressDialog = ProgressDialog.show(SerchFileActivity.this, strDialogTitle, strDialogBody,true);
					
						
					
					// The Handler binds to the main thread's looper, so posting defers the launch
					// until this click handler returns, after the progress dialog has been shown.
					Handler mHandler = new Handler();  
					mHandler.post(run); 
				}
			}
		});
		FlurryAgent.onPageView();  
	}
	/**
	 * Paired with onPause so both analytics agents track each visible period.
	 */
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
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {  
		case  SEARCH_FILE_RESULT:
			if (resultCode == RESULT_OK) {  
				// In mail mode the result carries the picked file: it goes on to our caller
				if (data.getData() != null) {
					setResult(RESULT_OK, data);
					finish();
					break;
				}
				// A count of 0 means no matches, e.g. a keyword found nowhere under the path; any
				// other count leaves this screen as it is.
				int list_result = data.getExtras().getInt("search_result_list");
				if(list_result == 0){
					// The OK button only dismisses the notice.
					new AlertDialog.Builder(SerchFileActivity.this).setTitle(R.string.looking).setMessage(R.string.not_find_search_result)
			         .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}  
			       }).show();
				}
			}
			break;
			default:
				break;
		}
	}
	/**
	 * 対話框を閉じる。
	 */
	public static void closeProgressDialog() {
		// Only call after a search has started; until then progressDialog is null and dismiss()
		// throws.
		progressDialog.dismiss(); 
	}
	
	@Override  
    protected void onStart() {  
        super.onStart();  
        // Flurry開始
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
    }
	@Override  
    protected void onStop() {  
        super.onStop(); 
        //FLurry end
        FlurryAgent.onEndSession(this);  
    }
}
