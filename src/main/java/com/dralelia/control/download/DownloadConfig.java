package com.dralelia.control.download;

public class DownloadConfig {

    public static int stateOne = 0;

    public static int stateTwo = 0;

    public static String folderName = "Demopictures";
}

/*
 * 下载配置参数
 */
