/*
 * Downloads files over HTTP GET into savePath and reports each outcome to a DownloadListener2.
 * Each download writes to a "temp_" file and renames it to its final name once complete. prepare
 * must run before downloadItem, because it stores the task list, the last index, the save path and
 * the naming mode, and derives total from batchSize. downloadItem(index) fetches one task and then
 * calls itself for the next, so calling it with 0 processes the whole list in order on the calling
 * thread. downloadFirst fetches only the first task. The listener must be set before either method
 * runs, since every outcome calls it.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;

import com.galmeto.kkcommon.struct.DownloadResource;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class GiftAnimationDownloader {
	/**
	 * Callback contract: onSuccess's complete flag is true only for the final item of a
	 * downloadItem chain, onProgress receives (done, total) in batchSize units, and downloadFirst
	 * always reports (0, 0).
	 */
	public interface DownloadListener2 {
		void onFailure(DownloadResource data);

		void onSuccess(DownloadResource data, String path, boolean complete);

		void onProgress(int progress, int total);
	}

	private List<DownloadResource> tasks = new ArrayList<DownloadResource>();
	/**
	 * Index of the final task, set by prepare; downloadItem stops the chain once it passes this.
	 */
	private int lastIndex = 0;
	private DownloadListener2 listener;
	public String savePath;
	private DownloadManager2.DownloadCallback statusListener;
	/**
	 * Progress units per task: with 3 tasks total is 30, and progress goes 10, 20, 30.
	 */
	private int batchSize = 10;
	private int total = 0;
	/**
	 * 1 selects the zip file name, 2 the bundle file name; 0 or any other value keeps the base
	 * name.
	 */
	private int fileNameMode = 0;

	/**
	 * The context is not kept; all state comes from prepare and setListener.
	 */
	public GiftAnimationDownloader(Context context) {
	}

	public void setListener(DownloadListener2 listener) {
		this.listener = listener;
	}
	
	/**
	 * Handles only task 0, always names the file by its zip name regardless of fileNameMode, and
	 * does not continue to other tasks.
	 */
	public void downloadFirst(){
		// A null or empty list returns without any listener call.
		if(tasks == null || tasks.size() == 0)return;

		DownloadResource task = tasks.get(0);
		if(task == null)return;
		String urlStr = task.url;
		String version = task.version + "";
		String fileRealName = task.getZipFileName();

		URL url;
		HttpURLConnection conn = null;
		try {
			url = new URL(urlStr);
			conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=utf-8");
			conn.connect();
			// -1 when the server sends no Content-Length; the loop below handles that case.
			int length = conn.getContentLength(); // 文件总长度
			int code = conn.getResponseCode();
			if (code == 200) {
				File dir = new File(savePath);
				if (!dir.exists())
					dir.mkdir();

				// A partial download never sits under the final name; a leftover temp file from an
				// earlier attempt is removed first.
				File f = new File(dir, "temp_" + fileRealName);
				if (f.exists())
					AppUtils.deleteFileOrDir(f);
				try (BufferedInputStream bis = new BufferedInputStream(
						conn.getInputStream());
					 BufferedOutputStream bfos = new BufferedOutputStream(new FileOutputStream(f))) {
					byte[] bytes = new byte[1024];
					int len = 0;
					int count = 0;// 当前下载的总长度
					// The loop keeps going while data arrives or the length is unknown. With an
					// unknown length and 3000 bytes, reads of 1024, 1024 and 952 are followed by
					// -1, which sets length to 3000 so that count equals length.
					while ((len = bis.read(bytes)) > 0 || length < 0) {
						if (len < 0) length = count; else { bfos.write(bytes, 0, len); count += len; }
						if (count == length) {
							// Closing flushes the buffered output before the rename.
							bis.close();
							bfos.close();
							// 下载成功...
							f.renameTo(new File(dir, fileRealName));
							listener.onSuccess(task,
									savePath, true);
							listener.onProgress(0, 0);
							return;
						}
					}
					// Reached when the stream ends short, e.g. 500 of 1000 bytes, so the catch
					// below deletes the temp file.
					if (count != length)
						throw new IOException("Download incomplete: " + count + " of " + length + " bytes");
				} catch (IOException e) {
					e.printStackTrace();
					// 下载失败...
					if (f.exists())
						f.delete();
					listener.onFailure(task);
					listener.onProgress(0, 0);
					return;
				}

			} else {
				DebugLog.debug("GiftAnimationDownLoader", "ResponseCode:"
						+ conn.getResponseCode() + ", msg:"
						+ conn.getResponseMessage());
				listener.onFailure(task);
				listener.onProgress(0, 0);
			}

		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			listener.onFailure(task);
			listener.onProgress(0, 0);
		} catch (IOException e) {
			e.printStackTrace();
			listener.onFailure(task);
			listener.onProgress(0, 0);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * tasks must not be null. An empty list gives lastIndex -1, so downloadItem(0) returns at
	 * once. With 3 tasks, total is 10 * 3 = 30.
	 */
	public void prepare(List<DownloadResource> tasks, String path, int fileNameMode) {
		this.tasks = tasks;
		this.lastIndex = tasks.size() - 1;
		GiftAnimationDownloader.this.total = batchSize * tasks.size();
		savePath = path;
		this.fileNameMode = fileNameMode;
	}

	public void setStatusListener(DownloadManager2.DownloadCallback callback) {
		this.statusListener = callback;
	}

	public DownloadManager2.DownloadCallback getStatusListener() {
		return statusListener;
	}

	public void downloadItem(final int index) {
		// An index past the end returns without calling the listener, which also ends the chain.
		if(index > lastIndex) return;
		String urlStr = tasks.get(index).url;
		String fileRealName = "" + tasks.get(index).getBaseName();
		if(fileNameMode == 1){
			fileRealName = tasks.get(index).getZipFileName();
		} else if(fileNameMode == 2){
			fileRealName = tasks.get(index).getBundleFileName();
		}

		DebugLog.info("GiftAnimationDownLoader", "start" + " urlStr = " + urlStr + " fileRealName = " + fileRealName + " path = " + savePath);
		URL url;
		HttpURLConnection conn = null;
		try {
			url = new URL(urlStr);
			conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=utf-8");
			conn.connect();
			int length = conn.getContentLength(); // 文件总长度
			int code = conn.getResponseCode();
			// Any other status is logged and reported as a failure, and the chain still moves on.
			if (code == 200) {
				File dir = new File(savePath);
				if (!dir.exists())
					dir.mkdir();

				File f = new File(dir, "temp_" + fileRealName);
				if (f.exists())
					AppUtils.deleteFileOrDir(f);
				try (BufferedInputStream bis = new BufferedInputStream(
						conn.getInputStream());
					 BufferedOutputStream bfos = new BufferedOutputStream(new FileOutputStream(f))) {
					byte[] bytes = new byte[1024];
					int len = 0;
					int count = 0;// 当前下载的总长度
					while ((len = bis.read(bytes)) > 0 || length < 0) {
						if (len < 0) length = count; else { bfos.write(bytes, 0, len); count += len; }
						// Success needs the byte count to equal the Content-Length. If the stream
						// ends first it fails; with a length of -1 the end of the stream completes it.
						if (count == length) {
							bis.close();
							bfos.close();
							// 下载成功...
							f.renameTo(new File(dir, fileRealName));
							// complete is true only for the last index: with 3 tasks, index 2
							// gives 3 * 10 == 30.
							listener.onSuccess(tasks.get(index),
									savePath, ((index + 1) * batchSize == total));
							listener.onProgress(batchSize * (index + 1), total);
							// break, not return, so execution reaches the chaining step at the end
							// of the method.
							break;
						}
					}
					if (count != length)
						throw new IOException("Download incomplete: " + count + " of " + length + " bytes");
				} catch (IOException e) {
					e.printStackTrace();
					// 下载失败...
					File f2 = f;
					if (f2.exists())
						f2.delete();
					listener.onFailure(tasks.get(index));
					listener.onProgress(batchSize * (index + 1), total);
				}

			} else {
				DebugLog.debug("GiftAnimationDownLoader", "ResponseCode:"
						+ conn.getResponseCode() + ", msg:"
						+ conn.getResponseMessage());
				listener.onFailure(tasks.get(index));
				listener.onProgress(batchSize * (index + 1), total);
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			// These outer failures delete any file under the final name, not the temp file.
			File f2 = new File(savePath, fileRealName);
			if (f2.exists())
				f2.delete();
			listener.onFailure(tasks.get(index));
			listener.onProgress(batchSize * (index + 1), total);
		} catch (IOException e) {
			e.printStackTrace();
			File f2 = new File(savePath, fileRealName);
			if (f2.exists())
				f2.delete();
			listener.onFailure(tasks.get(index));
			listener.onProgress(batchSize * (index + 1), total);
		} catch (IllegalStateException e){
			e.printStackTrace();
			File f2 = new File(savePath, fileRealName);
			if (f2.exists())
				f2.delete();
			listener.onFailure(tasks.get(index));
			listener.onProgress(batchSize * (index + 1), total);
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		// The chain advances whether this item succeeded or failed. Each step adds a stack frame,
		// so the depth grows with the number of tasks.
		if (index < lastIndex) {
			DebugLog.verbose("xxx", "success download");
			downloadItem(index + 1);
		}
	}
}
