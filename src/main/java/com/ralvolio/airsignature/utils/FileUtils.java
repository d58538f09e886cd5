/*
 * Creates folders and files under a storage root, deletes single files or whole trees, and writes
 * text or bytes to disk. The root comes from the application singleton's sdCardPath or from
 * getFilePath. createPackageSaveFile and appendContent both build the same caLog folder under
 * getFilePath, so they write side by side. Most writers print and swallow I/O errors, while
 * writeByteArrayToPath returns null instead.
 */
package com.ralvolio.airsignature.utils;

import android.content.Context;
import android.os.Environment;

import com.eldevan.ebz.EBaoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtils {

	/**
	 * 在SD卡上创建一个文件夹
	 * 
	 * @throws IOException
	 */
	public static File createFolder(String folder_name) throws IOException {

		// folder_name is resolved relative to the application's sdCardPath, so that field must be
		// set before the first call.
		String path = EBaoApplication.getInstance().sdCardPath;

		File file = new File(path, folder_name);
		if (!file.exists()) {
			// mkdirs also creates missing parents, but its result is ignored, so the returned File
			// may still not exist.
			file.mkdirs();
		}
		return file;
	}

	/**
	 * Unlike the one-argument form, folder_path is taken as the whole path; callers pass "sd" as
	 * the second argument only to pick this overload.
	 */
	public static File createFolder(String folder_path, String test)
			throws IOException {

		String path = folder_path;

		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * 判断本地文件是否已经在本地存在
	 * 
	 * @param folder_name
	 * @param file_name
	 * @throws Exception
	 */
	public static boolean isExistsFile(String folder_name, String file_name)
			throws Exception {

		// Checking for a file also creates its folder as a side effect.
		File file = createFolder(folder_name);
		File file_path = new File(file, file_name);
		return file_path.exists();
	}

	public static File createFile(File folderPath, String fileName)
			throws IOException {
		File file = new File(folderPath, fileName);
		if (!file.exists()) {
			// createNewFile leaves an existing file's content untouched, and the parent folder
			// must already exist.
			file.createNewFile();
		}
		return file;
	}

	public static void deleteFile(String path) throws IOException {
		File file = new File(path);
		// Directories are ignored here; RecursionDeleteFile removes those.
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 递归删除文件
	 * 
	 * @param file
	 */
	public static void RecursionDeleteFile(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}

		// Children go first because File.delete only removes empty directories: for a/b/c.txt the
		// order is c.txt, b, a.
		if (file.isDirectory()) {

			File[] childFile = file.listFiles();

			// listFiles returns null if the directory cannot be read, so the directory is deleted
			// directly in that case.
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			for (File f : childFile) {

				RecursionDeleteFile(f);

			}

			file.delete();

		}
	}

	public static void appendStringToFile(String strFilePath, String strContent) {
		RandomAccessFile randomFile = null;

		try {
			randomFile = new RandomAccessFile(strFilePath, "rw");

			// RandomAccessFile opens with its pointer at 0, so without this seek the content would
			// overwrite the start of the file; mode "rw" creates the file if it is missing.
			long fileLength = randomFile.length();

			// 将写文件指针移到文件尾
			randomFile.seek(fileLength);

			// The content is encoded with the platform default charset, as in the other writers
			// here.
			randomFile.write(strContent.getBytes());

		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			if (randomFile != null) {
				try {
					randomFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * @ 功能描述: 生成本地文件
	 * 
	 */
	public static void createPackageSaveFile(String fileName,String content)
			throws IOException {
		// The "sd" argument selects the full-path overload of createFolder.
		File logDir = FileUtils.createFolder(
				FileUtils.getFilePath(EBaoApplication.getInstance())
						+ "caLog/", "sd");

		FileOutputStream os = null;
		// Null, empty or whitespace-only content writes nothing and creates no file.
		if (!IsEmpUtils.isEmptyOrNull(content)) {

			byte[] contentBytes = content.getBytes();
			try {
				// The name is joined to the folder's path string directly, so fileName must supply
				// its own leading separator.
				File saveFile = new File(logDir + fileName);
				saveFile.createNewFile();
				// Without the append flag the stream truncates, so the file ends up holding only
				// this content.
				os = new FileOutputStream(saveFile);
				if (contentBytes != null) {
					os.write(contentBytes);
				}
				os.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}


	/**
	 * 以追加的形式向文件中添加内容
	 * @param fileName 文件名字
	 * @param content  追加的内容
	 * @throws IOException 
	 */
	public static void appendContent(String fileName,String content) throws IOException{
		File logDir = FileUtils.createFolder(
				FileUtils.getFilePath(EBaoApplication.getInstance())
						+ "caLog/", "sd");
		FileWriter out = null;
        try {  
            // The true flag opens in append mode and creates the file if it is missing; the path
            // is built the same way as in createPackageSaveFile.
            out = new FileWriter(logDir+fileName, true);  
            out.write(content);
        } catch (IOException e) {  
            e.printStackTrace();  
        }finally{
			if (out!=null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 生成文件路径
	 * 
	 * @param context
	 */
	public static String getFilePath(Context context) {
		String path = "";
		boolean sdCardExist = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState()); // 判断sd卡是否存在
		boolean sdFile = Environment.getExternalStorageDirectory().exists();
		// External storage is used only when it is mounted and its directory exists; otherwise the
		// path falls back to the app's internal crashlog folder. Both results end in "/".
		if (sdCardExist && sdFile) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/northwind/";
		} else {
			path = context.getFilesDir().getAbsolutePath()
					+ "/northwind/crashlog/";
		}
		return path;
	}

	/**
	 * 将字节数组放入指定路径的文件中
	 * 
	 * @param filePathName
	 *            文件全路径
	 * @param bytes
	 *            字节数组
	 */
	public static File writeByteArrayToPath(String filePathName, byte[] bytes) {
		File tempFile = null;
		FileOutputStream fos = null;
		try {
			tempFile = new File(filePathName);
			if (!tempFile.exists()) {
				tempFile.createNewFile();
			}
			// If the path names a directory, the method returns null without writing.
			if (tempFile.isFile()) {
				fos = new FileOutputStream(tempFile);
				fos.write(bytes);
				fos.flush();
				fos.close();
			} else {
				return null;
			}
			return tempFile;
		} catch (Exception e) {
			if(null != fos){
				try {
					fos.close();
				} catch (IOException e1) {
				}
			}
			return null;
		}finally{
			if(null != fos){
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
