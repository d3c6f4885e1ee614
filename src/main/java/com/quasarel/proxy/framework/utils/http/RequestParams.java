package com.quasarel.proxy.framework.utils.http;

import com.quasarel.proxy.framework.utils.common.task.PriorityExecutor;

/**
 * A download request for x.http(): the URL, the full path of the file to write, and whether a
 * partial file there is continued.
 */
public class RequestParams {

    private final String uri;
    private String saveFilePath;
    private boolean cancelFast;
    private boolean autoRename;
    private boolean autoResume;
    private PriorityExecutor executor;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    /**
     * Kept for the caller; a started download is not cancelled.
     */
    public void setCancelFast(boolean cancelFast) {
        this.cancelFast = cancelFast;
    }

    /**
     * Kept for the caller; the file is always written at the save path as given.
     */
    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public PriorityExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(PriorityExecutor executor) {
        this.executor = executor;
    }
}
