/*
 * Immutable row of an earnings history entry: value text and its color, title, subtitle, icon URL
 * and date.
 */
package com.elderex.app.model;

public class EarningHistoryEntryData {

	public final String valueTxt;
	public final int valueTextColor;
	public final String titleTxt;
	public final String subtitleTxt;
	public final String feedIconURL;
	public final String dateTxt;
	// The same values under the names the earnings list uses.
	public final String pointsStr;
	public final int pointsColorHex;
	public final String title;
	public final String desc;
	
	public EarningHistoryEntryData(final String valueTxt, final int valueTextColor, final String titleTxt, final String subtitleTxt, final String feedIconURL, final String dateTxt) {
		this.valueTxt = valueTxt;
		this.valueTextColor = valueTextColor;
		this.titleTxt = titleTxt;
		this.subtitleTxt = subtitleTxt;
		this.feedIconURL = feedIconURL;
		this.dateTxt = dateTxt;
		// Only four values get aliases; feedIconURL and dateTxt have none, and each alias holds
		// the same reference or int as its source.
		this.pointsStr = valueTxt;
		this.pointsColorHex = valueTextColor;
		this.title = titleTxt;
		this.desc = subtitleTxt;
	}
	
}
