/*
 * Turns an org.json array of product objects into immutable records holding name, description,
 * image URL and the source JSONObject. parseDataList feeds each array element to parseSingleData
 * and keeps their order, silently skipping elements that fail.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InMarketProductData {

	//////////
	// Fields
	
	public final String productName;
	public final String productDesc;
	
	public final String imageUrl;
	
	public final JSONObject jsonProduct;
	
	////////////////
	// Constructors
	
	public InMarketProductData(final String productName,
			final String productDesc,
			
			final String imageUrl,
			
			final JSONObject jsonProduct) {
		this.productName = productName;
		this.productDesc = productDesc;
		
		this.imageUrl = imageUrl;
		
		this.jsonProduct = jsonProduct;
	}

	/////////////////////////////
	// Common Exposed Interfaces
	
	public static ArrayList<InMarketProductData> parseDataList(final JSONArray jsonArray) {
		final ArrayList<InMarketProductData> result = new ArrayList<InMarketProductData>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				// Elements that aren't JSON objects fail this cast and are skipped by the empty
				// catch without stopping the loop.
				final JSONObject jsonProduct = (JSONObject) jsonArray.get(i);
				final InMarketProductData location = parseSingleData(jsonProduct);
				
				if (location != null) {
					result.add(location);
				}
			} catch (Exception e) {}
		}
		return result;
	}
	
	
	
	
	/**
	 * Public, so a single product object can be parsed without a surrounding array; name and image
	 * are read with a null fallback, so they may be null too.
	 */
	public static InMarketProductData parseSingleData(final JSONObject jsonProduct) {
		final String productName = ParseJsonUtil2.extractString("name", null, jsonProduct);
		final String productDesc = ParseJsonUtil2.extractString("description", null, jsonProduct);  // can be null
		
		final String imageUrl = ParseJsonUtil2.extractString("image", null, jsonProduct);
		
		return new InMarketProductData(productName,
				productDesc,
				
				imageUrl,
				
				jsonProduct);
	}
	
	
}
