/*
 * Plain holder of strings for one status file: name, path, date, type, size and destination path.
 * Each value is set and read through accessors; nothing is derived, converted or checked.
 */
package com.renlaro.videodownloader.models;

/**
 * One status file listed by whatsapp_fr and shown by Status_adp.
 */
public class whatsapp_model {
    /**
     * Public as well as exposed through accessors, so name and path can be changed directly
     * without setFileName or setFilePath.
     */
    public String mFileName;
    public String mFilePath;
    private String mDate;
    private String mStatusType;
    private String mFileSize;
    private String mDestPath;

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getStatusType() {
        return mStatusType;
    }

    public void setStatusType(String statusType) {
        mStatusType = statusType;
    }

    public String getFileSize() {
        return mFileSize;
    }

    public void setFileSize(String fileSize) {
        mFileSize = fileSize;
    }

    public String getDestPath() {
        return mDestPath;
    }

    public void setDestPath(String destPath) {
        mDestPath = destPath;
    }
}
