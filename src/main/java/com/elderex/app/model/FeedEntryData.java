/*
 * Mutable holder for one feed entry's title, subtitle, value, type, date and icon, with plain
 * getters and setters that store whatever they are given without checks.
 */
package com.elderex.app.model;

public class FeedEntryData {

	private String feedTitle;
	private String feedSubtitle;
	/**
	 * Boxed Long, so the value may be null; unboxing a null result from getFeedValue into a long
	 * throws NullPointerException.
	 */
	private Long feedValue;
	private String feedType;
	private String feedDate;
	private String feedIcon;

	public FeedEntryData(final String feedTitle,
						 final String feedSubtitle,
						 final Long feedValue,
						 final String feedType,
						 final String feedDate,
						 final String feedIcon
						 )
	{
		this.feedTitle = feedTitle;
		this.feedSubtitle = feedSubtitle;
		this.feedValue = feedValue;
		this.feedType = feedType;
		this.feedDate = feedDate;
		this.feedIcon = feedIcon;
	}

	public String getFeedDate() {
		return feedDate;
	}

	public String getFeedIcon() {
		return feedIcon;
	}

	public String getFeedSubtitle() {
		return feedSubtitle;
	}

	public String getFeedTitle() {
		return feedTitle;
	}

	public String getFeedType() {
		return feedType;
	}

	public Long getFeedValue() {
		return feedValue;
	}

	public void setFeedDate(String feedDate) {
		this.feedDate = feedDate;
	}

	public void setFeedIcon(String feedIcon) {
		this.feedIcon = feedIcon;
	}

	public void setFeedSubtitle(String feedSubtitle) {
		this.feedSubtitle = feedSubtitle;
	}

	public void setFeedTitle(String feedTitle) {
		this.feedTitle = feedTitle;
	}

	public void setFeedType(String feedType) {
		this.feedType = feedType;
	}

	public void setFeedValue(Long feedValue) {
		// Accepts null, which clears the value.
		this.feedValue = feedValue;
	}
}
