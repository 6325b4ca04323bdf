/*
 * Immutable triple of entry type, text and icon; the icon argument is unboxed, so passing null
 * throws.
 */
package com.belrolio.model;

public class ImageItem {

	public final String entryType;

	public final String text;
	public final int icon;

	public ImageItem(final String entryType, final String text, final Integer icon) {
		this.entryType = entryType;
		this.text = text;
		this.icon = icon;
	}
	
}
