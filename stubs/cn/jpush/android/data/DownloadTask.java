// Stand-in for JPush's download task: what a push message asks to download, carried in Intents.
package cn.jpush.android.data;

import java.io.Serializable;

public class DownloadTask implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final int TYPE_FILE = 0;
    private static final int TYPE_RICH_CONTENT = 1;

    public String messageId;
    public String title;
    public String url;
    public String filePath;
    public int type;
    public boolean finished;
    public boolean skipDownload;
    public boolean reportOnStart;
    public String nextAction;
    public int retryState;

    public boolean isValid() {
        return messageId != null && messageId.length() > 0;
    }

    public boolean isStickyNotification() {
        return false;
    }

    public boolean isApk() {
        return this instanceof PackageDownloadTask;
    }

    public boolean isRichContent() {
        return !isApk() && type == TYPE_RICH_CONTENT;
    }

    public boolean isFile() {
        return !isApk() && type == TYPE_FILE;
    }

    public String getFilePath() {
        return filePath;
    }

    /** One task per message, so a task read back from an Intent equals the one queued. */
    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadTask && String.valueOf(messageId).equals(String.valueOf(((DownloadTask) o).messageId));
    }

    @Override
    public int hashCode() {
        return String.valueOf(messageId).hashCode();
    }
}
