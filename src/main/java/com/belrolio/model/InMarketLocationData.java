/*
 * Turns an org.json array of place objects into immutable location records, each keeping its
 * source JSONObject next to the extracted fields. parseDataList walks the array and hands each
 * element to parseSingleData, which reads every field through ParseJsonUtil2 with a fallback
 * argument and builds the record.
 */
package com.belrolio.model;

import com.belrolio.util.ParseJsonUtil2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InMarketLocationData {

	//////////
	// Fields
	
	public final String locationIdStr;
	
	public final String placeName;
	public final String phone;
	public final String address;
	public final String zip;
	public final String city;
	
	public final String iconUrl;
	
	public final double latitude;
	public final double longitude;
	
	public final JSONObject jsonLocation;
	
	
	
	////////////////
	// Constructors
	
	public InMarketLocationData(final String locationIdStr,
			final String placeName,
			final String phone,
			final String address,
			final String zip,
			final String city,
			
			final String iconUrl,
			
			final double latitude,
			final double longitude,
			
			final JSONObject jsonLocation) {
		this.locationIdStr = locationIdStr;
		
		this.placeName = placeName;
		this.phone = phone;
		this.address = address;
		this.zip = zip;
		this.city = city;
		
		this.iconUrl = iconUrl;
		
		this.latitude = latitude;
		this.longitude = longitude;
		
		this.jsonLocation = jsonLocation;
	}
	
	/////////////////////////////
	// Common Exposed Interfaces
	
	public static ArrayList<InMarketLocationData> parseDataList(final JSONArray jsonArray) {
		// The result keeps the array's order minus any skipped elements; an empty array gives an
		// empty list, never null.
		final ArrayList<InMarketLocationData> result = new ArrayList<InMarketLocationData>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				// An element that isn't a JSON object fails this cast, lands in the empty catch
				// and is silently dropped while the loop goes on.
				final JSONObject jsonLocation = (JSONObject) jsonArray.get(i);
				final InMarketLocationData location = parseSingleData(jsonLocation);
				
				if (location != null) {
					result.add(location);
				}
			} catch (Exception e) {}
		}
		return result;
	}
	
	
	
	
	private static InMarketLocationData parseSingleData(final JSONObject jsonLocation) {
		// The numeric id is kept as a decimal string, so 1234 becomes "1234"; if the helper
		// returns the 0L fallback the id is "0".
		final long locationIdLong = ParseJsonUtil2.extractLong("id", 0L, jsonLocation);
		final String locationIdStr = String.valueOf(locationIdLong);
		
		// Text fields are read with a null fallback, so any of them may be null in the record.
		final String placeName = ParseJsonUtil2.extractString("name", null, jsonLocation);
		final String phone = ParseJsonUtil2.extractString("phone", null, jsonLocation);
		final String address = ParseJsonUtil2.extractString("address", null, jsonLocation);
		final String zip = ParseJsonUtil2.extractString("zip", null, jsonLocation);
		final String city = ParseJsonUtil2.extractString("city", null, jsonLocation);
		
		final String iconUrl = ParseJsonUtil2.extractString("logo", null, jsonLocation);
		
		// Latitude and longitude pass -1 as their fallback instead of null, since the fields are
		// primitive doubles.
		final double latitude = ParseJsonUtil2.extractDouble("lat", -1, jsonLocation);
		final double longitude = ParseJsonUtil2.extractDouble("lon", -1, jsonLocation);
		
		return new InMarketLocationData(locationIdStr,
				placeName,
				phone,
				address,
				zip,
				city,
				iconUrl,
				latitude,
				longitude,
				jsonLocation);
	}
	
}
