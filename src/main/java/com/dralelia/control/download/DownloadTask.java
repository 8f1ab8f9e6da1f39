/*
 * Download work run on the thread that UpdateService starts: it creates the target folder and
 * file, posts the start message, calls downloadFile, and then posts what 0 on success or what 1 if
 * anything throws. A download that returns zero bytes posts neither, so no finish or failure
 * handling runs.
 */
package com.dralelia.control.download;

import android.os.Message;

class DownloadTask implements Runnable {
    final UpdateService service;
    Message message;

    DownloadTask(UpdateService updateService) {
        super();
        service = updateService;
        // The result message is taken from the handler up front, so the service's handler field
        // must already exist when this task is built.
        message = service.handler.obtainMessage();
    }

    @Override
    public void run() {

        message.what = 0;
        try {
            //创建下载目录和文件
            if (!service.downloadDir.exists()) {
                service.downloadDir.mkdirs();
            }
            if (!service.apkFile.exists()) {
                service.apkFile.createNewFile();
            }

            //下载函数，先发送一条下载通知
            service.handler.sendEmptyMessage(2);

            // Blocks until the whole body is read; progress messages are posted from inside
            // downloadFile.
            long downloadSize = service.downloadFile(service.downloadPath, service.apkFile);
            if (downloadSize > 0) {
                //下载成功
                service.handler.sendMessage(message);

            }
        } catch (Exception e) {
            e.printStackTrace();
            // The same unsent message is reused, switched to the failure code; this also covers a
            // null apkFile or downloadDir when storage was not mounted.
            message.what = 1;
            //下载失败
            service.handler.sendMessage(message);
        }
    }
}
