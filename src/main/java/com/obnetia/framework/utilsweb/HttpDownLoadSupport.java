/*
 * Starts asynchronous HTTP downloads of one url into one given file and reports the outcome to an
 * OnDownloadListener. download builds RequestParams with resume and fast cancel turned on and
 * hands them to the http service from x.http(). It then maps the library's progress callback onto
 * the listener: cancel, error, progress and success are forwarded, while start, wait and finish
 * are dropped. One lazily created instance is shared through get(), and every request runs on the
 * static executor.
 */
package com.obnetia.framework.utilsweb;

import com.quasarel.proxy.framework.utils.common.Callback;
import com.quasarel.proxy.framework.utils.common.task.PriorityExecutor;
import com.quasarel.proxy.framework.utils.http.RequestParams;
import com.quasarel.proxy.framework.utils.x;

import java.io.File;
import java.io.IOException;

public class HttpDownLoadSupport {

    private static HttpDownLoadSupport downloadUtil;

    private static final PriorityExecutor EXECUTOR = new PriorityExecutor(3, true);

    /**
     * Creates the instance on the first call and returns that same instance afterwards; the
     * instance has no fields of its own, so the only shared state is the static executor.
     */
    public static HttpDownLoadSupport get() {
        if (downloadUtil == null) {
            downloadUtil = new HttpDownLoadSupport();
        }
        return downloadUtil;
    }

    /**
     * @param savePath 需包含(.*)扩展名
     */
    public void download(final String url, String saveDir, String savePath, final OnDownloadListener listener) {
        // 异步下载文件
        RequestParams params = new RequestParams(url);
        // The full path of the file, not only its name;
        // TsUrlCache passes its ".temp" path here.
        params.setSaveFilePath(savePath); // 设置保存的文件路径
        params.setCancelFast(true); // 设置是否可以被立即停止
        params.setAutoRename(false); // 不根据服务器返回的信息自动命名
        params.setAutoResume(true); // 是否断点续传
        // All downloads share one executor of three threads.
        params.setExecutor(EXECUTOR);

        // The listener is called without a null check, so a null listener causes a
        // NullPointerException as soon as any of the forwarded callbacks fires.
        x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                listener.onDownloadingCancel();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listener.onDownloadFailed();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Forwards current, the amount received so far, not total, so listeners get a
                // running count rather than a ratio.
                listener.onDownloading((int) current);
            }

            @Override
            public void onSuccess(File file) {
                // file is the file written at savePath; it keeps that name because auto-rename is
                // off.
                listener.onDownloadSuccess(file);
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

        });
    }


    /**
     * 判断下载目录是否存在
     */
    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile = new File(saveDir);
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        return downloadFile.getAbsolutePath();
    }


    /**
     * 从下载连接中解析出文件名
     */
    private String getNameFromUrl(String url) {
        // Keeps the text after the last slash, so "a/b/c.ts" gives "c.ts"; with no slash
        // lastIndexOf is -1 and the whole url comes back.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * download maps library callbacks onto onDownloadingCancel, onDownloadFailed, onDownloading
     * and onDownloadSuccess.
     */
    public interface OnDownloadListener {

        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress 下载进度
         */

        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();


        /**
         * 下载失败不cache
         */
        void onDownloadingNotCache();

        /**
         * 取消下载
         */
        void onDownloadingCancel();
    }


}
