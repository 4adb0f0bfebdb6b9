/*
 * Provides static helpers for a file browser: guessing MIME types from a name's extension,
 * checking names against simple rules, formatting byte counts and timestamps for display,
 * measuring and deleting folder trees, and ordering File arrays. Most ordering helpers split the
 * input into directories and other entries, order each group, and concatenate them with
 * directories first. The comparators in the nested classes supply the per-group orders by size,
 * modification time, name or extension. getFileSize is shared by the size comparators, and delete
 * dispatches to deleteFile or the recursive deleteDirectory.
 */
package com.si.app.filebrowser;

import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtil {

	/**
	 * Tag used only by the delete methods; the sorting helpers log under their own separate tag.
	 */
	private static final String TAG = "FileUtil";
	private static String apptype ="application";

	/**
	 * Maps a lowercased extension to a MIME type from a fixed table and falls back to the wildcard
	 * application type for anything not listed.
	 */
	public static String getMIMEType_old(File f) 
	{ 
		String type=""; 
		// lastIndexOf gives -1 for a name without a dot, so the +1 starts the substring at 0 and
		// the whole lowercased name is used as the extension; "README" is looked up as "readme"
		// and lands in the fallback.
		String fName=f.getName(); 
		/* 取得扩展名 */ 
		String end=fName.substring(fName.lastIndexOf(".") + 1,fName.length()) .toLowerCase(); 

		/* 依扩展名的类型决定MimeType */ 
		if(end.equals("m4a") || end.equals("mp3") || end.equals("mid") || 
				end.equals("xmf") || end.equals("ogg") || end.equals("wav") ||
				end.equals("aac") || end.equals("xmf") || end.equals("rtttl") ||
				end.equals("rtx") || end.equals("ota") || end.equals("imy") || end.equals("3gp")) 
		{ 
			// The first matching branch wins, and 3gp is in this list, so 3gp files are reported
			// as audio.
			type = "audio/*"; 
		} 
		else if(end.equals("3gp") || end.equals("mp4")) 
		{ 
			type = "video/*"; 
		} 
		else if(end.equals("jpg") || end.equals("gif") || end.equals("png") || 
				end.equals("jpeg")|| end.equals("bmp")) 
		{ 
			type = "image/*"; 
		} 
		else if(end.equals("apk")) 
		{ 
			type = "application/vnd.android.package-archive"; 
		} 
		else if(end.equals("pdf")) 
		{ 
			type = "application/pdf";
		} 
		else if(end.equals("doc")) 
		{ 
			type = "application/msword"; 
		} 
		else if(end.equals("xls")) 
		{ 
			type = "application/vnd.ms-excel"; 
		} 
		else if(end.equals("ppt")) 
		{ 
			type = "application/vnd.ms-powerpoint"; 
		} else { 
			type = "application/*"; 
		} 
		return type; 
	}


	/**
	 * Uses the same extension rule as getMIMEType_old but asks Android's MimeTypeMap, which
	 * returns null for an extension it does not know, so callers get null rather than a wildcard
	 * type.
	 */
	public static String getMIMEType(File f) {
		// 获取文件后缀名
		String fileEnds = f.getName().substring(
				f.getName().lastIndexOf(".") + 1,f.getName().length()).toLowerCase();
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileEnds);
	}

	/**
	 * \w matches ASCII letters, digits and underscore, and + rejects the empty string, so
	 * "my_file1" passes while "my file" or "a.b" does not.
	 */
	public static boolean IsInputName(String str) {// 正则表达式为字母、数字或下划线
		String regex = "^\\w+$";
		return match(regex, str);
	}

	/**
	 * Only ASCII letters count; digits, spaces, accented letters and the empty string all return
	 * false.
	 */
	public static boolean IsLetter(String str) {// 正则表达式为大小写字母
		String regex = "^[A-Za-z]+$";
		return match(regex, str);
	}

	/**
	 * Compiles the pattern on every call; matches() succeeds only when the entire input fits the
	 * pattern, not just a prefix.
	 */
	private static boolean match(String regex, String str) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
	/**
	 * Formats a byte count in 1024-based units with two decimals, truncated rather than rounded:
	 * the quotient is turned into a float string, "000" is appended so at least two digits follow
	 * the point, and the text is cut two places after the point.
	 */
	public  static String getL2BSFileSize(long fSize) 
	{ 
		String strBS="";
		int sub_index =0;
		if (fSize >= 1024 * 1024 * 1024) 
		{
			// Example: 1610612736 bytes is 1.5 as a float, "1.5" has its point at index 1, and
			// "1.5000" cut to length 4 gives "1.50GB".
			sub_index = (String.valueOf((float) fSize / (1024 * 1024 * 1024)))
					.indexOf(".");
			strBS = (String.valueOf((float) fSize / (1024 * 1024 * 1024))
					+ "000").substring(0, sub_index + 3)
					+ "GB";
		} else if (fSize >= 1024 * 1024) 
		{
			sub_index = ((String.valueOf((float) fSize / (1024 * 1024))))
					.indexOf(".");
			strBS = (String.valueOf((float) fSize / (1024 * 1024)) + "000")
					.substring(0, sub_index + 3)
					+ "MB";
		} else if (fSize >= 1024) 
		{
			// Example: 1100 bytes gives 1.0742188, cut to "1.07KB"; 500 bytes skips every branch
			// above and prints "500B".
			sub_index = String.valueOf((float) fSize / 1024).indexOf(".");
			strBS = (String.valueOf((float) fSize / 1024) + "000").substring(0,
					sub_index + 3)
					+ "KB";
		} else if (fSize < 1024) 
		{
			// Zero and negative counts also land here and print unchanged, such as "0B".
			strBS=String.valueOf(fSize) + "B";

		}
		return strBS; 
	} 

	/**
	 * Returns a new array holding f in reverse order; f itself is not modified.
	 */
	public static File[] getReverse( File[] f) 
	{
		File[] b=new File[f.length];
		// Each pass writes one mirrored pair; running to (length+1)/2 also covers the middle slot
		// of an odd length, so length 3 runs i=0,1 and i=1 copies f[1] into b[1]. An empty array
		// yields an empty result.
		for (int i = 0; i < (f.length + 1) / 2; i++) {
			b[f.length - i-1] = f[i];
			b[i] = f[f.length -i-1];
		}
		return b;
	}

	/**
	 * Puts directories before other entries, each group in the reverse of its input order, so [a/,
	 * x.txt, b/, y.txt] becomes [b/, a/, y.txt, x.txt].
	 */
	public static File[] getFolderFileReverse( File[] f) 
	{   
		List<String> list_folder = new  ArrayList<String>();   
		List<String> list_file = new  ArrayList<String>();   
		for ( int  i = 0 ; i < f.length ; i++)   
		{   
			File file = f[i];   
			if  (file.isDirectory())   
			{   
				list_folder.add(file.getName());   
			}   
			else   
			{   
				list_file.add(file.getName());   
			}   
		}
		// Sized to the folder count. Entries are found again by name, which relies on each name
		// occurring once in f, as in one directory's listing; a repeated name adds more matches
		// than the array holds.
		File[] f1= new  File[f.length-list_file.size()];  
		for ( int  k = 0 ,j = 0 ; j < list_folder.size(); j++) 
		{
			String str = list_folder.get(j); 
			for ( int  i = 0 ; i < f.length ; i++)   
			{   
				File file = f[i];
				if(str.equals(file.getName()))
				{
					f1[k]=f[i];
					k++;
				}
			}
		}
		f1=getReverse(f1);

		File[] f2= new  File[list_file.size()];   
		for ( int  m = 0 ,j = 0 ; j < list_file.size(); j++) 
		{
			String no_type = list_file.get(j); 
			for ( int  i = 0 ; i <f.length ; i++)   
			{   
				File file = f[i];
				if(no_type.equals(file.getName()))
				{
					f2[m]=f[i];
					m++;
				}
			}
		}
		f2=getReverse(f2);
		File[] f3=new File[f.length];    
		System.arraycopy(f1, 0, f3, 0, f1.length);    
		System.arraycopy(f2, 0, f3, f1.length, f2.length);    
		Log.v( "-->>" , Arrays.toString(f3));    
		return f3;
	}
	/**
	 * 用字符判断断 
	 *
	 */
	public static boolean checkDirPath(String newName){   

		// Accepts a name only when it contains no backslash; forward slashes and other characters
		// are not checked, and an empty string passes.
		boolean ret = false;
		if (newName.indexOf("\\") == -1) {
			ret=true;
		}
		return ret ;
	}  

	/**
	 * Applies the same single test as checkDirPath: true exactly when the name has no backslash.
	 */
	public static boolean checkFilePath(String newName){ 
		boolean ret = false;
		if (newName.indexOf("\\") == -1) {
			ret=true;
		}
		return ret;
	} 
	/**
	 * Formats milliseconds since the epoch in the default locale's medium date-time style and the
	 * default time zone.
	 */
	public static String getDateTime(long itemdata)
	{
		Date date = new Date(itemdata);
		return   DateFormat.getDateTimeInstance().format(date);
	}
	/**
	 * Stable partition: directories first, then all other entries, each group keeping its input
	 * order; no name ordering is applied here.
	 */
	public  static File[] sortByNameDiv(File[] f)   
	{   
		List<File> list_folder = new  ArrayList<File>();   
		List<File> list_file = new  ArrayList<File>();   
		for ( int  i = 0 ; i < f.length ; i++)   
		{   
			if  (f[i].isDirectory())   
			{   
				list_folder.add(f[i]);   
			}   
			else   
			{   
				list_file.add(f[i]);   
			}   
		}   
		File[] f1= new  File[list_folder.size()];    
		for ( int  k = 0 ,j = 0 ; j < list_folder.size(); j++) 
		{
			f1[k]=list_folder.get(j);   
			k++;
		}

		File[] f2= new  File[list_file.size()];   
		for ( int  m = 0 ,j = 0 ; j < list_file.size(); j++) 
		{
			f2[m]=list_file.get(j); 
			m++;
		}   
		File[] f3=new File[f.length];    
		System.arraycopy(f1, 0, f3, 0, f1.length);    
		System.arraycopy(f2, 0, f3, f1.length, f2.length);    
		return f3;    
	}
	// 插入排序，按File的自然顺序升序排列
	public static void insertionSort(File[] data) 
	{  
		// Sorts in place by File.compareTo, which compares pathname strings. The inner loop shifts
		// only strictly greater elements, so equal paths keep their order. Example: [c, a, b]
		// becomes [a, c, b] after index 1, then [a, b, c] after index 2.
		for (int index = 1; index < data.length; index++)
		{  
			File key = data[index];
			int position = index;  
			for(;position > 0 && data[position-1].compareTo(key)>0; position--)
			{  
				data[position] = data[position-1];  
			}  
			data[position] = key;  
		}  
	}  
	/** 
	 * 取得文件大小 */  
	public static long getFileSize(File f) {  
		long size = 0;  
		try {  
			// Sums the lengths of regular files below f, recursing into subfolders. listFiles
			// returns null when f is not a directory or cannot be read, and the resulting
			// exception is caught so that call returns 0; a plain file therefore yields 0, not its
			// length, and an unreadable subfolder adds 0 while its siblings are still counted.
			File flist[] = f.listFiles();  
			for (int i = 0; i < flist.length; i++) {  
				if (flist[i].isDirectory()) {  
					size = size + getFileSize(flist[i]);  
				} else {  
					size = size + flist[i].length();  
				}  
			}  
		} catch (Exception e) {  
			System.out.println("Error Occured with " + f.getAbsolutePath());  
			e.printStackTrace();  
			return 0;  
		}
		return size;  
	}

	/** 删除文件，可以是文件或文件夹 
	 *  @param fileName 要删除的文件名<br/> 
	 *  @return 删除成功返回true，否则返回false 
	 * */  
	public static boolean delete(String fileName) {  
		// A path that exists but fails isFile goes to deleteDirectory, which returns false unless
		// it is a directory.
		File file = new File(fileName);  
		if (!file.exists()) {  
			Log.d(TAG, "删除文件失败：" + fileName + "文件不存在");  
			return false;  
		} else {  
			if (file.isFile())  
				return deleteFile(fileName);  
			else  
				return deleteDirectory(fileName);  
		}  
	}  

	/** 删除单个文件<br/> <br/> 
	 * @param fileName1 要删除的文件的文件名  
	 * @return 删除成功返回true，否则返回false 
	 * */  
	public  static boolean deleteFile(String fileName1) {  
		File file = new File(fileName1);  
		// The && chain short-circuits, so delete is tried only on an existing regular file; a
		// directory path returns false without being touched.
		if (file.isFile() && file.exists() && file.delete()) {  
			Log.d(TAG, "删除单个文件：" + fileName1 + "成功！");  
			return true;  
		} else {  
			Log.d(TAG, "删除单个文件：" + fileName1 + "失败！");  
			return false;  
		}  
	}  
	/** 删除目录及目录下的文件<br/> <br/> 
	 * @param dir 要删除的目录的文件路径  
	 * @return 目录删除成功返回true，否则返回false 
	 * */  
	public static boolean deleteDirectory(String dir) {  
		// 如果dir不以文件分隔符结尾，自动添加文件分隔符  
		if (!dir.endsWith(File.separator))  
			dir = dir + File.separator;  
		// new File drops the trailing separator added above, so dirFile names the same path either
		// way.
		File dirFile = new File(dir);  
		if (!dirFile.exists() || !dirFile.isDirectory()) {  
			Log.d(TAG, "删除目录失败：" + dir + "目录不存在！");  
			return false;  
		}   
		boolean flag = true;  
		// 删除文件夹下的所有文件(包括子目录)  
		File[] files = dirFile.listFiles(); 
		// a folder that cannot be listed is not deleted
		if (files == null) return false;
		// Children are removed depth-first. The first failure stops the loop, leaving later
		// children in place, and the method then returns false without deleting this folder. Any
		// child that fails isFile is handed to deleteDirectory.
		for (int i = 0; i < files.length; i++) {  
			// 删除子文件  
			if (files[i].isFile()) {  
				flag = deleteFile(files[i].getAbsolutePath());  
				if (!flag) break;  
			}   
			// 删除子目录  
			else {  
				flag = deleteDirectory(files[i].getAbsolutePath());  
				if (!flag) break;  
			}  
		}   
		if (!flag) {  
			Log.d(TAG, "删除目录失败！");  
			return false;  
		}   
		// 删除当前目录  
		if (dirFile.delete()) {  
			Log.d(TAG, "删除目录：" + dir + "成功！");  
			return true;  
		} else {  
			Log.d(TAG, "删除目录：" + dir + "失败！");  
			return false;  
		}  
	}


	/**
	 * Holds comparators that take raw Object arguments and cast them to File, or to Map for
	 * listsortByName, plus the sort that groups files by type.
	 */
	public static class sortUtil{

		/**
		 * Ascending by size: directories are measured with the recursive getFileSize and other
		 * entries with length(), so folders and files mix in one order. Each comparison walks the
		 * folder trees again, so sorting many large folders repeats that traversal.
		 */
		static  class sortByLarge implements Comparator {
			@Override
			public int compare(Object lhs, Object rhs) {
				File file1 = (File) lhs;
				File file2 = (File) rhs;
				if (file1.isDirectory() && file2.isDirectory()) {
					return  getFileSize(file1) < getFileSize(file2) ? -1 :(getFileSize(file1) == getFileSize(file2)? 0 : 1);
				} else if (file1.isDirectory() && !file2.isDirectory()) {

					return getFileSize(file1) < file2.length() ? -1 :(getFileSize(file1)  == file2.length()? 0 : 1);


				} else if (!file1.isDirectory() && file2.isDirectory()) {
					return file1.length() < getFileSize(file2) ? -1 :(file1.length() == getFileSize(file2)? 0 : 1);

				} else {
					return file1.length() < file2.length() ? -1 :(file1.length()  == file2.length()? 0 : 1);

				}
			}
			@Override
			public boolean equals(Object object) {
				return true;
			}
		}
		/**
		 * Ascending by lastModified, with the sign of the difference giving 1, 0 or -1;
		 * lastModified is 0 for a missing path, so such entries sort first.
		 */
		static  class sortByDate implements Comparator {
			@Override
			public int compare(Object lhs, Object rhs) {
				File file1 = (File) lhs;
				File file2 = (File) rhs;
				return file1.lastModified()- file2.lastModified() > 0 ? 1
						: (file1.lastModified() - file2.lastModified() == 0 ? 0
								: -1);
			}
			@Override
			public boolean equals(Object object) {
				return true;
			}
		}
		/**
		 * 按文件名字符排序
		 */
		static class listsortByName implements Comparator<Map<String, String>> {

			@Override
			public int compare(
					Map<String, String> lhs,
					Map<String, String> rhs) {
				// Orders maps by their "fileName" entry ignoring case; a map without that key
				// throws NullPointerException at toLowerCase. The result is reduced to -1, 0 or 1.
				String fNa1 =lhs.get("fileName").toLowerCase();
				String fNa2 =rhs.get("fileName").toLowerCase() ;
				int result = fNa1.compareToIgnoreCase(fNa2);
				if(result>0){
					return 1;
				}else if(result<0){
					return -1;
				}else{
					return 0;
				}
			}
			@Override
			public boolean equals(Object object) {
				return true;
			}
		}
		/**
		 * 按文件类型分类排序
		 */
		static File[] sortByType(File[] f) {
			// Distinct extensions in natural String order, which is case-sensitive, so "PNG"
			// precedes "png"; only the suffix text is stored here, not the files.
			Set<String> list_file = new TreeSet<String>();
			List<File> list_folder = new ArrayList<File>();
			List<File> list_file_no_sub = new ArrayList<File>();
			for (int i = 0; i < f.length; i++) {
				File file = f[i];
				String fName = file.getName();
				if (file.isFile() && fName.lastIndexOf(".")!= -1){
					// 获取文件后缀名
					String fileSub = fName.substring(fName.lastIndexOf(".") + 1);
					list_file.add(fileSub);
				}
				else if(file.isFile()){
					list_file_no_sub.add(file);
				}else if  (file.isDirectory())   
				{   
					list_folder.add(file);   
				}   
			}
			// Sized for every entry that is neither a folder nor a dotless file. An entry that is
			// neither a file nor a directory, such as a path that no longer exists, falls into no
			// group, so its slot stays null and ends up at the end of the result.
			File[] file_have_sub= new  File[f.length-list_folder.size()-list_file_no_sub.size()];
			int n = 0;
			// Files are gathered one extension at a time by rescanning f, so within an extension
			// they keep their input order. Example: [b.txt, docs/, README, a.png, c.txt] gives
			// extensions {png, txt} and the result [docs/, README, a.png, b.txt, c.txt].
			for (Iterator<String> sub= list_file.iterator();sub.hasNext();)
			{ 
				String subName = sub.next();
				for ( int  k = 0; k < f.length; k++){  
					File file = f [k];
					String fName = file.getName();
					String fileSub = fName.substring(fName.lastIndexOf(".")+1);
					if(file.isFile() && fName.lastIndexOf(".") != -1 && subName.equals(fileSub))
					{
						file_have_sub[n]=f[k];
						n++;
					}
				}
			}
			File[] file_no_sub= new  File[list_file_no_sub.size()];   
			for ( int  m = 0 , k = 0 ; k < list_file_no_sub.size(); k++) 
			{
				file_no_sub[m]=list_file_no_sub.get(k); 
				m++;
			}
			// Dotless files and folders are sorted by File's natural path order, while files with
			// extensions are not sorted by name.
			Arrays.sort(file_no_sub);
			File[] is_folder= new  File[list_folder.size()];  
			for ( int  m = 0 , k = 0 ; k < list_folder.size(); k++) 
			{
				is_folder[m]=list_folder.get(k); 
				m++;
			}   

			Arrays.sort(is_folder);

			// Final layout: folders, then dotless files, then files grouped by ascending
			// extension.
			File[] isfile=new File[f.length-list_folder.size()];      
			System.arraycopy(file_no_sub, 0, isfile, 0, file_no_sub.length);
			System.arraycopy(file_have_sub, 0, isfile, file_no_sub.length, file_have_sub.length);
			File[] f3=new File[f.length];      
			System.arraycopy(is_folder, 0, f3,0, is_folder.length);   
			System.arraycopy(isfile, 0, f3, is_folder.length, isfile.length); 
			return f3;
		}
	}
	public static class sortUtilBy{

		/**
		 * 按文件名字符排序
		 */
		static File[] sortByName(File[] f) {
			// TreeSets order entries by File's natural path comparison and drop equal paths; a
			// repeated path would leave null slots at the end of f3, which keeps the input length.
			Set<File> list_folder = new TreeSet<File>();
			Set<File> list_file = new TreeSet<File>();
			for ( int  i = 0 ; i < f.length ; i++)   
			{   
				File file = f[i];   
				if  (file.isDirectory())   
				{   
					list_folder.add(file);   
				}   
				else   
				{   
					list_file.add(file);   
				}   
			}   
			File[] f1= new  File[list_folder.size()];    
			int k = 0;
			for (Iterator<File> sub= list_folder.iterator();sub.hasNext();)
			{ 
				f1[k]=sub.next();
				k++;
			} 
			File[] f2= new  File[list_file.size()];  
			int m = 0;
			for (Iterator<File> sub= list_file.iterator();sub.hasNext();)
			{ 
				f2[m]=sub.next();
				m++;
			}   

			File[] f3=new File[f.length];      
			System.arraycopy(f1, 0, f3, 0, f1.length);      
			System.arraycopy(f2, 0, f3, f1.length, f2.length);      
			Log.v( "-->>" , Arrays.toString(f3));      
			return  f3; 

		}

		static File[] sortByDateFolder(File[] f) {
			Set<File> list_folder = new TreeSet<File>();   
			List<File> list_file = new ArrayList<File>();  
			for ( int  i = 0 ; i < f.length ; i++)   
			{   
				File file = f[i];   
				if  (file.isDirectory())   
				{   
					list_folder.add(file);   
				}   
				else   
				{   
					list_file.add(file);   
				}   
			}   

			// Folders come out of the TreeSet in path order, and Arrays.sort with a comparator is
			// stable, so folders with equal timestamps stay in path order while files with equal
			// timestamps keep input order. f1 is sized by the input folder count, which matches
			// the set only when no folder path repeats.
			File[] f1= new  File[f.length-list_file.size()];  
			int k = 0;
			//获得从集合中排序好的元素
			for (Iterator<File> sub= list_folder.iterator();sub.hasNext();)
			{ 
				f1[k]=sub.next();
				k++;
			}      
			Arrays.sort(f1,new sortUtil.sortByDate());

			File[] f2= new  File[list_file.size()];   
			for ( int  m = 0 , j=0 ; j < list_file.size(); j++) 
			{
				File no_type =list_file.get(j);
				f2[m]=no_type; 
				m++;
			}
			Arrays.sort(f2,new sortUtil.sortByDate());

			File[] f3=new File[f.length];      
			System.arraycopy(f1, 0, f3, 0, f1.length);      
			System.arraycopy(f2, 0, f3, f1.length, f2.length);      
			Log.v( "-->>" , Arrays.toString(f3));    
			return f3; 
		}
		/**
		 * Uses the recursive getFileSize only when both entries are directories; any other pair,
		 * including a folder against a file, compares length(), whose value for a directory is
		 * unspecified by java.io.File.
		 */
		static  class sortByLargeFolder implements Comparator {

			@Override
			public int compare(Object lhs, Object rhs) {
				File file1 = (File) lhs;
				File file2 = (File) rhs;
				if (file1.isDirectory() && file2.isDirectory()) {
					return getFileSize(file1) < getFileSize(file2) ? -1 :(getFileSize(file1)  == getFileSize(file2)? 0 : 1);			
				} else {
					return file1.length() < file2.length() ? -1 :(file1.length()  == file2.length()? 0 : 1);
				}
			}
			@Override
			public boolean equals(Object object) {
				return true;
			}
		}
		/**
		 * Dotless names sort before dotted ones. Two dotted names compare by extension ignoring
		 * case, then by whole name ignoring case, and two dotless names compare by whole name.
		 * Directories are judged by name as well. Example: "Makefile" < "b.png" < "a.txt", since
		 * png precedes txt.
		 */
		static class sortTypeby implements Comparator {
			@Override
			public int compare(Object lhs, Object rhs) {
				File file1 = (File) lhs;
				File file2 = (File) rhs;
				String fNa1 = file1.getName();
				String fNa2 = file2.getName();
				if(fNa1.lastIndexOf(".")!= -1&&fNa2.lastIndexOf(".")!= -1){
					String fsub1 = fNa1.substring(fNa1.lastIndexOf(".") + 1);
					String fsub2 = fNa2.substring(fNa2.lastIndexOf(".") + 1);
					if (fsub1.compareToIgnoreCase(fsub2)>0){
						return 1; 
					}else if(fsub1.compareToIgnoreCase(fsub2)== 0){
						if (fNa1.compareToIgnoreCase(fNa2)>0){
							return 1; 
						}else if(fNa1.compareToIgnoreCase(fNa2)< 0){
							return -1; 
						}
						return 0;
					}
					else{
						return -1; 
					}
				}
				else if (fNa1.lastIndexOf(".")!= -1&&!(fNa2.lastIndexOf(".")!= -1)){
					return 1; 
				}else if (!(fNa1.lastIndexOf(".")!= -1)&&(fNa2.lastIndexOf(".")!= -1)){
					return -1; 
				}else if ((fNa1.compareToIgnoreCase(fNa2)>0)){
					return 1; 
				}else if((fNa1.compareToIgnoreCase(fNa2)== 0)){
					return 0;
				}else{
					return -1; 
				}	

			}
			@Override
			public boolean equals(Object object) {
				return true;
			}
		}

	}	
}
