/*
 * Supplies grid cells for a list of file entries held as string maps; each cell shows the entry's
 * "fileName" and an icon chosen from the file on disk. The constructor decodes every icon bitmap
 * once per adapter, so getView only picks among ready bitmaps. getView reuses recycled cells
 * through a ViewHolder stored as the view's tag. It then checks whether the path is a directory,
 * and otherwise matches the lowercase extension from getFileType against a fixed chain of names
 * that ends in a fallback icon.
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

/**
 * Grid adapter over file entries. Each entry map must hold "filePath", because getView makes a
 * File of it directly.
 */
public class GridViewAdapter extends BaseAdapter{
	
	/**
	 * The caller's list itself, not a copy, so changes made to it elsewhere show up the next time
	 * getCount and getItem run.
	 */
	private ArrayList<Map<String,String>> fileList;
	private LayoutInflater mInflater;
	
	/**
	 * Icons decoded once in the constructor and handed to every cell that needs them, so scrolling
	 * decodes nothing.
	 */
	private Bitmap mp3;
	private Bitmap mp4;
	private Bitmap aac;
	private Bitmap amr;
	private Bitmap apk;
	private Bitmap arm;
	private Bitmap asf;
	private Bitmap avi;
	private Bitmap bmp;
	private Bitmap excel;
	private Bitmap g3p;
	private Bitmap folder;
	private Bitmap gif;
	private Bitmap jpeg;
	private Bitmap m4a;
	private Bitmap midi;
	private Bitmap mkv;
	private Bitmap mmf;
	private Bitmap mpeg;
	private Bitmap mpeg4;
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
	 * Fallback for any extension the chain in getView does not name, including names with no dot,
	 * where the whole lowercased name acts as the extension.
	 */
	private Bitmap noicon;

	/**
	 * Decodes every icon from resources up front on the calling thread, so construction costs one
	 * decode per icon while getView stays cheap.
	 */
	public GridViewAdapter(Context context, ArrayList<Map<String,String>> list) {
		mInflater = LayoutInflater.from(context);
		fileList=list;
		aac = BitmapFactory.decodeResource(context.getResources(), R.drawable.aac);
		amr = BitmapFactory.decodeResource(context.getResources(), R.drawable.amr);
		apk = BitmapFactory.decodeResource(context.getResources(), R.drawable.apk);
		arm = BitmapFactory.decodeResource(context.getResources(), R.drawable.arm);
		asf = BitmapFactory.decodeResource(context.getResources(), R.drawable.asf);
		avi = BitmapFactory.decodeResource(context.getResources(), R.drawable.avi);
		bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.bmp);
		excel = BitmapFactory.decodeResource(context.getResources(), R.drawable.excel);
		folder = BitmapFactory.decodeResource(context.getResources(), R.drawable.folder);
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
	
	@Override
	public int getCount() {
		
		// Sets how many cells the grid asks for; the positions passed to getItem and getView run
		// from 0 to this value minus one.
		return fileList.size();
		
	}

	@Override
	public Map<String, String> getItem(int position) {
		// A position outside the list throws IndexOutOfBoundsException, as ArrayList.get does.
		return fileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id changes when entries are inserted or removed
		// before that position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A null convertView means no recycled cell is available, so a new one is inflated and its
		// child views are looked up once and cached in a holder tag; a recycled cell already
		// carries that holder, which avoids repeated findViewById calls.
		if(convertView==null)
		{
			convertView = mInflater.inflate(R.layout.grid_map_view, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);	
			holder.modifyTime = (TextView) convertView.findViewById(R.id.modifytime);
			convertView.setTag(holder);	
		}
		else
		{
			// The cast holds only for cells this method built, because only those get a ViewHolder
			// tag.
			holder = (ViewHolder) convertView.getTag();
		}
		// A null "filePath" makes the File constructor throw NullPointerException, so every entry
		// must carry it; the label comes from "fileName", not from the file itself.
		File f=new File(getItem(position).get("filePath"));
		holder.text.setText(getItem(position).get("fileName"));
		// Directories are tested first, so a folder named like "music.mp3" still gets the folder
		// icon; isDirectory is false for a path that does not exist, which then falls through to
		// the extension checks.
		if(f.isDirectory()){		
			holder.icon.setImageBitmap(folder);
		}else if ( getFileType(f).equals("mp3")){
			holder.icon.setImageBitmap(mp3);
		}else if ( getFileType(f).equals("mp4")){	
			holder.icon.setImageBitmap(mpeg4);
		}else if ( getFileType(f).equals("aac")){	
			holder.icon.setImageBitmap(aac);
		}else if ( getFileType(f).equals("amr")){	
			holder.icon.setImageBitmap(amr);
		}else if ( getFileType(f).equals("apk")){	
			holder.icon.setImageBitmap(apk);
		}else if ( getFileType(f).equals("arm")){	
			holder.icon.setImageBitmap(arm);
		}else if ( getFileType(f).equals("asf")){	
			holder.icon.setImageBitmap(asf);
		}else if ( getFileType(f).equals("avi")){	
			holder.icon.setImageBitmap(avi);
		}else if ( getFileType(f).equals("bmp")){	
			holder.icon.setImageBitmap(bmp);
		}else if ( getFileType(f).equals("xls")){	
			holder.icon.setImageBitmap(excel);
		}else if ( getFileType(f).equals("3gp")){	
			holder.icon.setImageBitmap(g3p);
		}else if ( getFileType(f).equals("gif")){	
			holder.icon.setImageBitmap(gif);
		}else if ( getFileType(f).equals("jpeg")){	
			holder.icon.setImageBitmap(jpeg);
		}else if ( getFileType(f).equals("jpg")){	
			holder.icon.setImageBitmap(jpeg);
		}else if ( getFileType(f).equals("m4a")){	
			holder.icon.setImageBitmap(m4a);
		}else if ( getFileType(f).equals("midi")){	
			holder.icon.setImageBitmap(midi);
		}else if ( getFileType(f).equals("mkv")){	
			holder.icon.setImageBitmap(mkv);
		}else if ( getFileType(f).equals("mmf")){	
			holder.icon.setImageBitmap(mmf);
		}else if ( getFileType(f).equals("mpeg")){	
			holder.icon.setImageBitmap(mpeg);
		}else if ( getFileType(f).equals("mpeg4")){	
			holder.icon.setImageBitmap(mpeg4);
		}else if ( getFileType(f).equals("ogg")){	
			holder.icon.setImageBitmap(ogg);
		}else if ( getFileType(f).equals("pdf")){	
			holder.icon.setImageBitmap(pdf);
		}else if ( getFileType(f).equals("pmst")){	
			holder.icon.setImageBitmap(pmst);
		}else if ( getFileType(f).equals("png")){	
			holder.icon.setImageBitmap(png);
		}else if ( getFileType(f).equals("ppt")){	
			holder.icon.setImageBitmap(ppt);
		}else if ( getFileType(f).equals("rm")){	
			holder.icon.setImageBitmap(rm);
		}else if ( getFileType(f).equals("rmvb")){	
			holder.icon.setImageBitmap(rmvb);
		}else if ( getFileType(f).equals("swf")){	
			holder.icon.setImageBitmap(swf);
		}else if ( getFileType(f).equals("txt")){	
			holder.icon.setImageBitmap(txt);
		}else if ( getFileType(f).equals("wav")){	
			holder.icon.setImageBitmap(wav);
		}else if ( getFileType(f).equals("wma")){	
			holder.icon.setImageBitmap(wma);
		}else if ( getFileType(f).equals("wmv")){	
			holder.icon.setImageBitmap(wmv);
		}else if ( getFileType(f).equals("doc")){	
			holder.icon.setImageBitmap(word);
		}else if ( getFileType(f).equals("xml")){	
			holder.icon.setImageBitmap(xml);
		}else{	
			// Anything unmatched gets the fallback, including the empty extension of a name that
			// ends in a dot.
			holder.icon.setImageBitmap(noicon);
		}
	
		return convertView;
	}
	
	/**
	 * Returns the text after the last dot, lowercased with the default locale. With no dot,
	 * lastIndexOf gives -1, so the substring starts at 0 and the whole name comes back: "README"
	 * gives "readme", "a.tar.gz" gives "gz" and ".nomedia" gives "nomedia".
	 */
	public static String getFileType(File f) {
		String fName=f.getName();
		String end=fName.substring(fName.lastIndexOf(".")+1,fName.length()).toLowerCase();
		return end;
	}	
				

	/**
	 * Caches a cell's child views; this adapter looks up only text, icon and modifyTime, which
	 * leaves filetype and fileLarge null.
	 */
	private class ViewHolder {
		TextView text;
		ImageView icon;
		TextView filetype;
		TextView fileLarge;
		TextView modifyTime;
	}


}
