/*
 * Mutable static settings: two version codes, and the folder name UpdateService downloads into.
 */
package com.dralelia.control.download;

public class DownloadConfig {

    public static int installedVersionCode = 0;

    public static int latestVersionCode = 0;

    public static String folderName = "Demopictures";
}

/*
 * 下载配置参数
 */
