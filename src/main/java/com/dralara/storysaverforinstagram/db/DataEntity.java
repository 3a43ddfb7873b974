/*
 * Plain holder for one downloaded item as readDb builds it: the file on disk, the URL it came from
 * and its download type.
 */
package com.dralara.storysaverforinstagram.db;

import java.io.File;

public class DataEntity {
    public int downloadType;
    public String downloadUrl;
    public File file;
    /**
     * Defaults to 0 and readDb never sets it; toString also leaves it out.
     */
    public int adType = 0;

    public int getAdType() {
        return adType;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public File getFile() {
        return file;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public String toString() {
        return "DataEntity{" +
                "downloadType=" + downloadType +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", file=" + file +
                '}';
    }
}
