package com.elderex.app.model;

/**
 * Plain holder for one earning-history row. Nothing is parsed or checked here.
 */
public class EarningHistoryEntryData {

	public final String valueTxt;
	public final int valueTextColor;
	public final String titleTxt;
	public final String subtitleTxt;
	public final String feedIconURL;
	public final String dateTxt;
	
	public EarningHistoryEntryData(final String valueTxt, final int valueTextColor, final String titleTxt, final String subtitleTxt, final String feedIconURL, final String dateTxt) {
		this.valueTxt = valueTxt;
		this.valueTextColor = valueTextColor;
		this.titleTxt = titleTxt;
		this.subtitleTxt = subtitleTxt;
		this.feedIconURL = feedIconURL;
		this.dateTxt = dateTxt;
	}
	
}
