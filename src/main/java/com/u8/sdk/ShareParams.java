/*
 * Holds the fields of a share request: a title and its link, a source name and link, body text, a
 * page URL, an image URL, dialog mode, a notification icon and its text, and a comment. Only
 * setters exist, and the shown U8Share.share ignores its argument and only logs that sharing is
 * unsupported.
 */
package com.u8.sdk;

public class ShareParams {
	private String title;
	private String titleUrl;
	private String sourceName;
	private String sourceUrl;
	private String content;
	private String url;
	private String imgUrl;
	private boolean dialogMode;
	private int notifyIcon;
	private String notifyIconText;
	private String comment;

	public void setTitle(String title) { this.title = title; }
	public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
	public void setSourceName(String sourceName) { this.sourceName = sourceName; }
	public void setSourceUrl(String sourceUrl) { this.sourceUrl = sourceUrl; }
	public void setContent(String content) { this.content = content; }
	public void setUrl(String url) { this.url = url; }
	public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
	public void setDialogMode(boolean dialogMode) { this.dialogMode = dialogMode; }
	public void setNotifyIcon(int notifyIcon) { this.notifyIcon = notifyIcon; }
	public void setNotifyIconText(String notifyIconText) { this.notifyIconText = notifyIconText; }
	public void setComment(String comment) { this.comment = comment; }
}
