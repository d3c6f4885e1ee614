package com.quasarel.proxy.framework.utils.common;

/**
 * Callbacks of x.http() (the shape of xUtils3's Callback). All methods run on the main thread.
 */
public interface Callback {

    interface ProgressCallback<ResultType> {

        void onWaiting();

        void onStarted();

        void onLoading(long total, long current, boolean isDownloading);

        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    class CancelledException extends RuntimeException {

        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
