package app.upload;

/**
 * Stand-in for the log-upload callback of the QQ open SDK's log manager, which DataHolder kind 5
 * calls to send the last finished log. True when the upload went through.
 */
public interface LogUploader {
    boolean upload(String params);
}
