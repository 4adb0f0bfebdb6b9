/*
 * Supplies list rows for file entries held as string maps, showing the name, size, type text,
 * modification time and an icon. getBitmap decodes icons lazily into a static cache keyed by
 * drawable id, so all instances and rows share one bitmap per icon. Sizes can arrive after the row
 * data: an entry whose "fileLarge" is "-1" shows a value passed later to setFileSize, or "--"
 * until then. The add methods grow the backing list in place.
 */
package com.si.app.filebrowser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenia.app.filebrowser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ListViewAdapter extends BaseAdapter {

	private ArrayList<Map<String, String>> fileList;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Static, so it outlives any single adapter and is shared by all of them; entries are added on
	 * first use and never removed here.
	 */
	private static HashMap<Integer, Bitmap> bitmapList = new HashMap<Integer, Bitmap>();
	/**
	 * Sizes reported through setFileSize, keyed by file name rather than path, so two entries with
	 * the same name in different folders show the same reported size.
	 */
	private HashMap<String, String> loadingFileSize = new HashMap<String, String>();

	public ListViewAdapter(Context context, ArrayList<Map<String, String>> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		fileList = list;
		loadingFileSize.clear();
	}

	/**
	 * The first request for an id decodes it with the given context's resources and stores the
	 * result; later requests for that id return the same bitmap, whatever context is passed.
	 */
	private static Bitmap getBitmap(Context context, int id) {
		Bitmap bm;
		if (bitmapList.containsKey(id)) {
			bm = bitmapList.get(id);
		} else {
			bm = BitmapFactory.decodeResource(context.getResources(), id);
			bitmapList.put(id, bm);
		}

		return bm;
	}

	/**
	 * These add methods change the list in place, and that list is the caller's list too; they do
	 * not call notifyDataSetChanged, so the caller must call it before the view refreshes.
	 */
	public void addAdapter(Map<String, String> item) {
		fileList.add(item);
	}

	public void addAdapters(ArrayList<Map<String, String>> items) {
		fileList.addAll(items);
	}

	/**
	 * ArrayList.add throws IndexOutOfBoundsException unless 0 <= location <= size.
	 */
	public void addAdapter(int location, Map<String, String> item) {
		fileList.add(location, item);
	}

	/**
	 * Takes effect only for rows whose "fileLarge" is "-1", and a later call for the same name
	 * replaces the earlier size; nothing is redrawn here, so the row updates on its next getView.
	 */
	public void setFileSize(String fileName, String fileSize) {
		loadingFileSize.put(fileName, fileSize);
	}

	@Override
	public int getCount() {
		return fileList.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return fileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.file_row, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.fileLarge = (TextView) convertView.findViewById(R.id.filelarge);
			holder.filetype = (TextView) convertView.findViewById(R.id.filetype);
			holder.modifyTime = (TextView) convertView.findViewById(R.id.modifytime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> it = getItem(position);
		// Must be non-null, because the equals call below throws NullPointerException when an
		// entry has no "fileLarge".
		String size = it.get("fileLarge");
		String fileName = it.get("fileName");
		String fileLarge = "--";

		// "-1" means the size is still being computed; use a reported size if one exists
		if(!size.equals("-1")){
			fileLarge = size;				
		}else{	
			// Example: an entry "a.txt" with size "-1" shows "--" until setFileSize("a.txt", "12
			// KB") has run, then shows "12 KB" on its next getView.
			if(loadingFileSize.containsKey(fileName)){
				fileLarge = loadingFileSize.get(fileName);
			}
			
		}
		
		File f = new File(it.get("filePath"));
		holder.text.setText(fileName);
		holder.fileLarge.setText(fileLarge);
		holder.filetype.setText(it.get("fileType"));
		holder.modifyTime.setText(it.get("modifyFileTime"));
		int bitmapID;
		String fileType;

		// Directories take priority over extensions. Choosing a drawable id rather than a bitmap
		// lets getBitmap decode only the icons that are actually shown.
		if (f.isDirectory()) {
			bitmapID = R.drawable.folder;
		} else {
			fileType = getFileType(f);
			if (fileType.equals("mp3")) {
				bitmapID = R.drawable.mp3;
			} else if (fileType.equals("mp4")) {
				bitmapID = R.drawable.m4a;
			} else if (fileType.equals("aac")) {
				bitmapID = R.drawable.mp3;
			} else if (fileType.equals("amr")) {
				bitmapID = R.drawable.amr;
			} else if (fileType.equals("apk")) {
				bitmapID = R.drawable.apk;
			} else if (fileType.equals("arm")) {
				bitmapID = R.drawable.arm;
			} else if (fileType.equals("asf")) {
				bitmapID = R.drawable.asf;
			} else if (fileType.equals("avi")) {
				bitmapID = R.drawable.avi;
			} else if (fileType.equals("bmp")) {
				bitmapID = R.drawable.bmp;
			} else if (fileType.equals("xls")) {
				bitmapID = R.drawable.excel;
			} else if (fileType.equals("3gp")) {
				bitmapID = R.drawable.g3p;
			} else if (fileType.equals("gif")) {
				bitmapID = R.drawable.gif;
			} else if (fileType.equals("jpeg")) {
				bitmapID = R.drawable.jpeg;
			} else if (fileType.equals("jpg")) {
				bitmapID = R.drawable.jpeg;
			} else if (fileType.equals("m4a")) {
				bitmapID = R.drawable.m4a;
			} else if (fileType.equals("midi")) {
				bitmapID = R.drawable.midi;
			} else if (fileType.equals("mkv")) {
				bitmapID = R.drawable.mkv;
			} else if (fileType.equals("mmf")) {
				bitmapID = R.drawable.mmf;
			} else if (fileType.equals("mpeg")) {
				bitmapID = R.drawable.mpeg;
			} else if (fileType.equals("mpeg4")) {
				bitmapID = R.drawable.mpeg4;
			} else if (fileType.equals("ogg")) {
				bitmapID = R.drawable.ogg;
			} else if (fileType.equals("pdf")) {
				bitmapID = R.drawable.pdf;
			} else if (fileType.equals("pmst")) {
				bitmapID = R.drawable.pmst;
			} else if (fileType.equals("png")) {
				bitmapID = R.drawable.png;
			} else if (fileType.equals("ppt")) {
				bitmapID = R.drawable.ppt;
			} else if (fileType.equals("rm")) {
				bitmapID = R.drawable.rm;
			} else if (fileType.equals("rmvb")) {
				bitmapID = R.drawable.rmvb;
			} else if (fileType.equals("swf")) {
				bitmapID = R.drawable.swf;
			} else if (fileType.equals("txt")) {
				bitmapID = R.drawable.txt;
			} else if (fileType.equals("wav")) {
				bitmapID = R.drawable.wav;
			} else if (fileType.equals("wma")) {
				bitmapID = R.drawable.wma;
			} else if (fileType.equals("wmv")) {
				bitmapID = R.drawable.wmv;
			} else if (fileType.equals("doc")) {
				bitmapID = R.drawable.word;
			} else if (fileType.equals("xml")) {
				bitmapID = R.drawable.xml;
			} else {
				bitmapID = R.drawable.noicon;
			}
		}
		// The context passed matters only the first time an id is decoded.
		holder.icon.setImageBitmap(getBitmap(context, bitmapID));
		return convertView;
	}

	/**
	 * Same rule as GridViewAdapter.getFileType: the text after the last dot, lowercased, or the
	 * whole name when there is no dot.
	 */
	public static String getFileType(File f) {
		String fName = f.getName();
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();
		return end;
	}

	/**
	 * Every field is looked up when a row is inflated, so a recycled row has all five views ready.
	 */
	private class ViewHolder {
		TextView text;
		ImageView icon;
		TextView filetype;
		TextView fileLarge;
		TextView modifyTime;
	}

}
