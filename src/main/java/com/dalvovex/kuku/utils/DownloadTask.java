/*
 * Wraps one FileDownloader download of url into the download directory under fileName, and reports
 * progress, completion and failure to a listener tagged with that name. The target path comes only
 * from fileName, so start and pause must get the same url and name to refer to the same download.
 */
package com.dalvovex.kuku.utils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

/** 下载到 getFilePath(fileName)，saveLocation 不改变位置 */
public class DownloadTask {
    public interface Listener {
        void onProgress(String name, double progress);
        void onComplete(String name, String path);
        void onFailed(String name);
    }

    private final String url;
    private final String fileName;
    private final Listener listener;

    private DownloadTask(String url, String fileName, Listener listener){
        this.url = url;
        this.fileName = fileName;
        this.listener = listener;
    }

    public static DownloadTask create(String url, String fileName, String saveLocation, Listener listener){
        return create(url, fileName, listener);
    }

    public static DownloadTask create(String url, String fileName, Listener listener){
        return new DownloadTask(url, fileName, listener);
    }

    /**
     * Resolves the name inside FileUtil.getDownloadDir(); for example game.apk becomes that
     * directory's game.apk.
     */
    public static String getFilePath(String fileName){
        return new File(FileUtil.getDownloadDir(), fileName).getPath();
    }

    public void start(){
        FileDownloader.getImpl().create(url).setPath(getFilePath(fileName)).setListener(new FileDownloadSampleListener() {
            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // An unknown total, reported as zero or less, is skipped so it is never divided
                // by; otherwise 50000 of 200000 bytes gives 25.0.
                if (totalBytes > 0){
                    listener.onProgress(fileName, soFarBytes * 100.0 / totalBytes);
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                listener.onComplete(fileName, task.getTargetFilePath());
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                listener.onFailed(fileName);
            }
        }).start();
    }

    public void pause(){
        // Finds the running download by an id generated from the same url and path that start
        // used.
        FileDownloader.getImpl().pause(FileDownloadUtils.generateId(url, getFilePath(fileName)));
    }
}
