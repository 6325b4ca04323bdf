/*
 * Builds a CategoryData from a json-simple object, mapping a category type string onto a HomeData
 * entry type and keeping two click-link labels.
 */
package com.elderex.app.model;

import com.belrolio.model.HomeData;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

public class CategoryData {

	//////////
	// Fields
	
	public final HomeData.EntryType entryType;
	public final String clickLinkLabel1;
	public final String clickLinkLabel2;
	
	////////////////
	// Constructors
	
	public CategoryData(final HomeData.EntryType entryType, final String clickLinkLabel1, final String clickLinkLabel2) {
		this.entryType = entryType;
		this.clickLinkLabel1 = clickLinkLabel1;
		this.clickLinkLabel2 = clickLinkLabel2;
	}
	
	/////////////////////////////
	// Common Exposed Interfaces
	
	public static CategoryData parseSingleData(final JSONObject entry) {
		final String kEntryType = ParseJsonUtil.extractString("category_type", entry);
		final String kClickLinkLabel1 = ParseJsonUtil.extractString("category_click_label_1", entry);
		final String kClickLinkLabel2 = ParseJsonUtil.extractString("category_click_label_2", entry);
		
		HomeData.EntryType entryType = null;
		// Only "category_type_offers" maps to APP_INSTALL; every other type leaves entryType null,
		// and if extractString returns null this equals call throws NullPointerException.
		if (kEntryType.equals("category_type_offers")) { entryType = HomeData.EntryType.APP_INSTALL; }
		
		return new CategoryData(entryType, kClickLinkLabel1, kClickLinkLabel2);
	}
	
}
