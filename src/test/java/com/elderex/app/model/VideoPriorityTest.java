/*
 * Checks VideoPriority.parseVideoPriorities on a JSON array that mixes two known SDK ids, an
 * unknown id, an object without the key, a bare string and a repeated id. Only the known ids
 * survive, each once and in array order, and a null array gives an empty list.
 */
package com.elderex.app.model;

import static org.junit.Assert.assertEquals;

import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoPriorityTest {
	@Test
	public void keepsServerOrderAndSkipsUnknownSdks() throws Exception {
		JSONArray arr = (JSONArray) new JSONParser().parse("[{\"videoSdkId\":\"videosdk_unity_ads\"},"
				+ "{\"videoSdkId\":\"videosdk_gone\"},{},{\"videoSdkId\":\"videosdk_applovin\"},\"x\",{\"videoSdkId\":\"videosdk_applovin\"}]");
		ArrayList<VideoPriority> list = VideoPriority.parseVideoPriorities(arr);
		assertEquals(2, list.size());
		assertEquals(VideoPriority.VideoType.UNITY_ADS_VIDEO, list.get(0).videoTypeEnum);
		assertEquals(VideoPriority.VideoType.APPLOVIN_VIDEO, list.get(1).videoTypeEnum);
		assertEquals(0, VideoPriority.parseVideoPriorities(null).size());
	}
}
