// Stand-in for JPush's app-package download task: an APK to download, record and install.
package cn.jpush.android.data;

public class PackageDownloadTask extends DownloadTask {

    private static final long serialVersionUID = 1L;

    public boolean hasSource;
    public String source;
    public String declaredPackageName;
    public String targetPackage;
    public int targetVersion;
    public boolean notifyOnFinish;
    public boolean installOnFinish;
}
