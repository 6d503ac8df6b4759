package com.meltezo.util.download;

import android.content.Context;
import android.util.Log;

import com.meltezo.bean.FileDownlog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.ioc.annotation.Inject;

/**
 * Keeps per-thread download progress in the database so a download can resume. Records are found
 * by their download path.
 */
public class FileService {
	
	@Inject
	DhDB db = new DhDB();

	FileDownlog  fileDownlog = new FileDownlog();

	public FileService(Context context) {
	}

	/**
	 * 获取每条线程已经下载的文件长度
	 * 
	 * @param path
	 * @return
	 */
	public Map<Integer, Integer> getData(String path) {
		// Keyed by each record's thread id, valued by its downloaded length. Empty when nothing
		// matches.
		Map<Integer, Integer> data = new HashMap<Integer, Integer>();
		// 查数据库
		List<FileDownlog> records = db.queryList(FileDownlog.class,":downpath like ?",path);
		Log.d("lxf", "FileService 查询已下载的list大小= "+records.size());
		for (int i = 0; i < records.size(); i++) {
			FileDownlog fd = records.get(i);
				data.put(fd.threadid, fd.getDownlength());
				Log.d("lxf", "FileService 每条线程已经下载的数据长度= "+fd.getDownlength());
			}
		return data;
	}

	/**
	 * 保存每条线程已经下载的文件长度
	 * 
	 * @param path
	 * @param map
	 */
	public void save(String path, Map<Integer, Integer> map) {
		// Each entry gets its own new record, so every call adds one row per thread.
		for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
			fileDownlog = new FileDownlog();
			fileDownlog.setDownpath(path);
			fileDownlog.setDownlength(entry.getValue());
			fileDownlog.setThreadid(entry.getKey());
			db.save(fileDownlog);
        	}
	}

	/**
	 * 实时更新每条线程已经下载的文件长度
	 * 
	 * @param path
	 * @param threadId
	 * @param pos
	 */
	public void update(String path, int threadId, int pos) {
		// 更新数据库中的指定线程的下载长度
		fileDownlog = new FileDownlog();
		fileDownlog.setDownpath(path);
		fileDownlog.setDownlength(pos);
		fileDownlog.setThreadid(threadId);
		for (FileDownlog fd : db.queryList(FileDownlog.class, ":downpath = ? and :threadid = ?", path, threadId)) {
			fileDownlog.id = fd.getId();
			db.update(fileDownlog);
		}
	}

	/**
	 * 当文件下载完成后，删除对应的下载记录
	 * 
	 * @param path
	 */
	public void delete(String path) {
		// Uses the same match as getData, so only this path's records are removed.
		db.delete(FileDownlog.class,":downpath like ?",path);
	}

}
