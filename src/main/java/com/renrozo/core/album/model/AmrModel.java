/*
 * Plain mutable holder for one audio entry: its name, source path, cache path, duration and
 * whether the path is a document URI. It has only getters and setters, with no checks or defaults
 * beyond Java's nulls, zero and false.
 */
package com.renrozo.core.album.model;

public class AmrModel {

  private String fileName;
  private String amrPath;
  private String cachePath;
  private long duration;
  private boolean isDocumentUri;

  public boolean isDocumentUri() {
    return isDocumentUri;
  }

  public String getCachePath() {
    return cachePath;
  }

  public void setCachePath(String cachePath) {
    this.cachePath = cachePath;
  }

  public void setDocumentUri(boolean documentUri) {
    isDocumentUri = documentUri;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getAmrPath() {
    return amrPath;
  }

  public void setAmrPath(String amrPath) {
    this.amrPath = amrPath;
  }

  public long getDuration() {
    return duration;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }
}
