/*
 * Holds the descriptive strings, status flags and two integer resource ids for one entry, each
 * stored exactly as passed and read back unchanged. No setter validates or copies its argument.
 * The class keeps no cross-field rules, so downloaded and inUse can both be true, both false, or
 * mixed.
 */
package com.unionpay.kalefu.pojo;

/**
 * Flags start false and resource ids start at zero. flagOne, kitty and flagFive can only become true,
 * through their mark methods, and nothing in this class clears them again. downloaded and inUse
 * accept either value.
 */
public final class StatusRecord {
	private String textOne;
	private String fileName;
	private String skinName;
	private String path;
	private String iconUrl;
	/**
	 * Size is kept as text, so any units or number format are whatever the caller supplied;
	 * nothing here parses it.
	 */
	private String size;
	private String description;
	private String title;
	private String textNine;
	private boolean flagOne;
	private boolean downloaded;
	private boolean inUse;
	private boolean kitty;
	private boolean flagFive;
	/**
	 * Zero is the default for both resource ids, so a reader cannot tell an unset id from one
	 * explicitly set to zero.
	 */
	private int iconResId;
	private int hoverIconResId;

	public final String getIconUrl() {
		return this.iconUrl;
	}

	public final void setIconUrl(String value) {
		this.iconUrl = value;
	}

	public final void setDownloaded(boolean value) {
		this.downloaded = value;
	}

	public final void setIconResId(int value) {
		this.iconResId = value;
	}

	public final String getSize() {
		return this.size;
	}

	public final void setHoverIconResId(int value) {
		this.hoverIconResId = value;
	}

	public final void setSize(String value) {
		this.size = value;
	}

	public final void setInUse(boolean value) {
		this.inUse = value;
	}

	public final String getTextOne() {
		return this.textOne;
	}

	public final void setDescription(String value) {
		this.description = value;
	}

	public final void setTextOne(String value) {
		this.textOne = value;
	}

	public final boolean getFlagOne() {
		return this.flagOne;
	}

	public final void markFlagOne() {
		this.flagOne = true;
	}

	public final void setPath(String value) {
		this.path = value;
	}

	public final void setFileName(String value) {
		this.fileName = value;
	}

	/**
	 * Reflects the last value passed to setDownloaded, or false if it was never set.
	 */
	public final boolean isDownloaded() {
		return this.downloaded;
	}

	public final void setSkinName(String value) {
		this.skinName = value;
	}

	/**
	 * Reflects the last value passed to setInUse, independent of the downloaded flag.
	 */
	public final boolean isInUse() {
		return this.inUse;
	}

	public final String getPath() {
		return this.path;
	}

	public final void setTitle(String value) {
		this.title = value;
	}

	public final String getFileName() {
		return this.fileName;
	}

	public final void setTextNine(String value) {
		this.textNine = value;
	}

	public final String getSkinName() {
		return this.skinName;
	}

	public final int getIconResId() {
		return this.iconResId;
	}

	public final String getTitle() {
		return this.title;
	}

	/**
	 * Returns false until markKitty has been called on this instance.
	 */
	public final boolean isKitty() {
		return this.kitty;
	}

	public final void markKitty() {
		this.kitty = true;
	}

	public final void markFlagFive() {
		this.flagFive = true;
	}

	public final int getHoverIconResId() {
		return this.hoverIconResId;
	}
}
