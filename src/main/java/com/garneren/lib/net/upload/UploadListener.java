package com.garneren.lib.net.upload;

/**
 * 上传进度回调
 */
public interface UploadListener {
    /**
     * @param bytesWritten  已写出的字节数
     * @param contentLength 总字节数，未知时为 -1
     */
    void onRequestProgress(long bytesWritten, long contentLength);
}
