/*
 * Mutable holder for one update-check result. requestUpdateInfo fills the main file URL, content
 * and version from the server, then copies id, name, description, link, package and checked from
 * the first accepted attachment. UpdatePreferences saves and reloads only part of it.
 */
package com.tormelin.task;

public class UpdateInfo {
    public static final int STATUS_OK = 0;

    public static final int STATUS_FAILED = 1;

    /**
     * Defaults to 0, which equals STATUS_OK, so requestUpdateInfo sets STATUS_FAILED first. An
     * info built by loadUpdateInfo keeps STATUS_OK.
     */
    private int status;

    /**
     * A non-empty value is what the worker treats as a newer version being available.
     */
    private String fileUrl;

    private String content;

    private int id;

    private String name;

    private String description;

    /**
     * Parsed as an NdAction URL on the silent path and sent as the download URL for the
     * attachment.
     */
    private String link;

    private String packageId;

    private String packageVersion;

    private int checked;

    /**
     * Set true only when an attachment was accepted; otherwise the attachment fields stay at their
     * defaults.
     */
    private boolean matched = false;

    private String version;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public boolean isMatched() {
        return matched;
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
    }

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
    
}
