/*
 * Binds the list of entry maps built by SearchResultActivity to rows that show each entry's full
 * path, its modification time and an icon picked from its extension. Every icon bitmap is decoded
 * once in the constructor. getView then reuses row views through a ViewHolder and picks the icon
 * through the static getFileType, which is public so other code can use the same extension rule.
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
import java.util.Map;

public class SearchViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Holds the same list object the activity passed in, not a copy, so row contents follow that
	 * list.
	 */
	private ArrayList<Map<String, Object>> fileList;

	private Bitmap aac;
	private Bitmap amr;
	private Bitmap apk;
	private Bitmap arm;
	private Bitmap asf;
	private Bitmap avi;
	private Bitmap bmp;
	private Bitmap excel;
	private Bitmap folder;
	private Bitmap gif;
	private Bitmap g3p;
	private Bitmap jpeg;
	private Bitmap m4a;
	private Bitmap midi;
	private Bitmap mkv;
	private Bitmap mmf;
	private Bitmap mp3;
	private Bitmap mp4;
	private Bitmap mpeg;
	private Bitmap mpeg4;
	private Bitmap noicon;
	private Bitmap ogg;
	private Bitmap pdf;
	private Bitmap pmst;
	private Bitmap png;
	private Bitmap ppt;
	private Bitmap rm;
	private Bitmap rmvb;
	private Bitmap swf;
	private Bitmap txt;
	private Bitmap wav;
	private Bitmap wma;
	private Bitmap wmv;
	private Bitmap word;
	private Bitmap xml;

	/**
	 * Decodes every icon when the adapter is built. The activity builds a new adapter for each
	 * listing, so this decoding repeats on every folder change.
	 */
	public SearchViewAdapter(Context context, ArrayList<Map<String, Object>> it) {
		mInflater = LayoutInflater.from(context);
		fileList = it;
		aac = BitmapFactory.decodeResource(context.getResources(), R.drawable.aac);
		amr = BitmapFactory.decodeResource(context.getResources(), R.drawable.amr);
		apk = BitmapFactory.decodeResource(context.getResources(), R.drawable.apk);
		arm = BitmapFactory.decodeResource(context.getResources(), R.drawable.arm);
		asf = BitmapFactory.decodeResource(context.getResources(), R.drawable.asf);
		avi = BitmapFactory.decodeResource(context.getResources(), R.drawable.avi);
		bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.bmp);
		excel = BitmapFactory.decodeResource(context.getResources(), R.drawable.excel);
		folder = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.folder);
		gif = BitmapFactory.decodeResource(context.getResources(), R.drawable.gif);
		g3p = BitmapFactory.decodeResource(context.getResources(), R.drawable.g3p);
		jpeg = BitmapFactory.decodeResource(context.getResources(), R.drawable.jpeg);
		m4a = BitmapFactory.decodeResource(context.getResources(), R.drawable.m4a);
		midi = BitmapFactory.decodeResource(context.getResources(), R.drawable.midi);
		mkv = BitmapFactory.decodeResource(context.getResources(), R.drawable.mkv);
		mmf = BitmapFactory.decodeResource(context.getResources(), R.drawable.mmf);
		mp3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.mp3);
		mp4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.mpeg4);
		mpeg = BitmapFactory.decodeResource(context.getResources(), R.drawable.mpeg);
		mpeg4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.mpeg4);
		noicon = BitmapFactory.decodeResource(context.getResources(), R.drawable.noicon);
		ogg = BitmapFactory.decodeResource(context.getResources(), R.drawable.ogg);
		pdf = BitmapFactory.decodeResource(context.getResources(), R.drawable.pdf);
		pmst = BitmapFactory.decodeResource(context.getResources(), R.drawable.pmst);
		png = BitmapFactory.decodeResource(context.getResources(), R.drawable.png);
		ppt = BitmapFactory.decodeResource(context.getResources(), R.drawable.ppt);
		rm = BitmapFactory.decodeResource(context.getResources(), R.drawable.rm);
		rmvb = BitmapFactory.decodeResource(context.getResources(), R.drawable.rmvb);
		swf = BitmapFactory.decodeResource(context.getResources(), R.drawable.swf);
		txt = BitmapFactory.decodeResource(context.getResources(), R.drawable.txt);
		wav = BitmapFactory.decodeResource(context.getResources(), R.drawable.wav);
		wma = BitmapFactory.decodeResource(context.getResources(), R.drawable.wma);
		wmv = BitmapFactory.decodeResource(context.getResources(), R.drawable.wmv);
		word = BitmapFactory.decodeResource(context.getResources(), R.drawable.word);
		xml = BitmapFactory.decodeResource(context.getResources(), R.drawable.xml);

	}

	public int getCount() {
		return fileList.size();
	}

	public Map<String, Object> getItem(int position) {
		return fileList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row keeps its child views in the tag, so findViewById runs only when a row is
	 * first inflated.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.file_search_row, null);

			holder = new ViewHolder();

			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.modifyTime = (TextView) convertView.findViewById(R.id.modifytime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row shows the full filePath value rather than the bare name, and the time string is
		// shown as FileUtil formatted it.
		File f = new File(getItem(position).get("filePath").toString());
		holder.text.setText(getItem(position).get("filePath").toString());
		holder.modifyTime.setText(getItem(position).get("modifyFileTime").toString());
		// Directories always get the folder icon, even when their name contains a dot.
		if (f.isDirectory()) {
			holder.icon.setImageBitmap(folder);
		} else {
			// The extension comparison is case-insensitive, because getFileType lowercases it. For
			// example, "Song.MP3" gives "mp3".
			if (getFileType(f).equals("mp3")) {
				holder.icon.setImageBitmap(mp3);
			} else if (getFileType(f).equals("mp4")) {
				// Both "mp4" and "mpeg4" show the mpeg4 bitmap, and "jpg" shares the jpeg bitmap.
				holder.icon.setImageBitmap(mpeg4);
			} else if (getFileType(f).equals("aac")) {
				holder.icon.setImageBitmap(aac);
			} else if (getFileType(f).equals("amr")) {
				holder.icon.setImageBitmap(amr);
			} else if (getFileType(f).equals("apk")) {
				holder.icon.setImageBitmap(apk);
			} else if (getFileType(f).equals("arm")) {
				holder.icon.setImageBitmap(arm);
			} else if (getFileType(f).equals("asf")) {
				holder.icon.setImageBitmap(asf);
			} else if (getFileType(f).equals("avi")) {
				holder.icon.setImageBitmap(avi);
			} else if (getFileType(f).equals("bmp")) {
				holder.icon.setImageBitmap(bmp);
			} else if (getFileType(f).equals("xls")) {
				holder.icon.setImageBitmap(excel);
			} else if (getFileType(f).equals("3gp")) {
				holder.icon.setImageBitmap(g3p);
			} else if (getFileType(f).equals("gif")) {
				holder.icon.setImageBitmap(gif);
			} else if (getFileType(f).equals("jpeg")) {
				holder.icon.setImageBitmap(jpeg);
			} else if (getFileType(f).equals("jpg")) {
				holder.icon.setImageBitmap(jpeg);
			} else if (getFileType(f).equals("m4a")) {
				holder.icon.setImageBitmap(m4a);
			} else if (getFileType(f).equals("midi")) {
				holder.icon.setImageBitmap(midi);
			} else if (getFileType(f).equals("mkv")) {
				holder.icon.setImageBitmap(mkv);
			} else if (getFileType(f).equals("mmf")) {
				holder.icon.setImageBitmap(mmf);
			} else if (getFileType(f).equals("mpeg")) {
				holder.icon.setImageBitmap(mpeg);
			} else if (getFileType(f).equals("mpeg4")) {
				holder.icon.setImageBitmap(mpeg4);
			} else if (getFileType(f).equals("ogg")) {
				holder.icon.setImageBitmap(ogg);
			} else if (getFileType(f).equals("pdf")) {
				holder.icon.setImageBitmap(pdf);
			} else if (getFileType(f).equals("pmst")) {
				holder.icon.setImageBitmap(pmst);
			} else if (getFileType(f).equals("png")) {
				holder.icon.setImageBitmap(png);
			} else if (getFileType(f).equals("ppt")) {
				holder.icon.setImageBitmap(ppt);
			} else if (getFileType(f).equals("rm")) {
				holder.icon.setImageBitmap(rm);
			} else if (getFileType(f).equals("rmvb")) {
				holder.icon.setImageBitmap(rmvb);
			} else if (getFileType(f).equals("swf")) {
				holder.icon.setImageBitmap(swf);
			} else if (getFileType(f).equals("txt")) {
				holder.icon.setImageBitmap(txt);
			} else if (getFileType(f).equals("wav")) {
				holder.icon.setImageBitmap(wav);
			} else if (getFileType(f).equals("wma")) {
				holder.icon.setImageBitmap(wma);
			} else if (getFileType(f).equals("wmv")) {
				holder.icon.setImageBitmap(wmv);
			} else if (getFileType(f).equals("doc")) {
				holder.icon.setImageBitmap(word);
			} else if (getFileType(f).equals("xml")) {
				holder.icon.setImageBitmap(xml);
			} else {
				// Unlisted extensions, and names without a dot, get the generic icon.
				holder.icon.setImageBitmap(noicon);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView text;
		TextView modifyTime;
		ImageView icon;

	}

	/**
	 * Returns the lowercased text after the last dot. For example, "archive.tar.GZ" gives "gz".
	 * With no dot, lastIndexOf returns -1, so the whole name comes back lowercased, as in "README"
	 * giving "readme". A name ending in a dot gives an empty string.
	 */
	public static String getFileType(File f) {
		String filename = f.getName();
		String str = filename.substring(filename.lastIndexOf(".") + 1, filename
				.length()).toLowerCase();
		return str;
	}

}
