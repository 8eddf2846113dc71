/*
 * Five-field mutable record of Strings. Each setter stores its argument as given, so null is
 * accepted and returned. index and date are kept as text and never parsed into numbers or dates.
 */
package com.unionpay.kalefu.pojo;

public final class TextRecord {
	private String index;
	private String title;
	private String summary;
	private String status;
	private String date;

	public final String getIndex() {
		return index;
	}

	public final void setIndex(String index) {
		this.index = index;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final String getStatus() {
		return status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final String getDate() {
		return date;
	}

	public final void setDate(String date) {
		this.date = date;
	}
}
