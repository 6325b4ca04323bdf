/*
 * Turns a server list of video SDK ids into an ordered list of known video types.
 * parseVideoPriorities walks the JSON array, and convertToVideoPriority maps the videoSdkId of
 * each entry through findVideoType. Entries that fail are dropped, and the rest keep their order.
 */
package com.elderex.app.model;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class VideoPriority {
    public enum VideoType
    {
        APPLOVIN_VIDEO("videosdk_applovin"),
        UNITY_ADS_VIDEO("videosdk_unity_ads"),
        OGURY_VIDEO("videosdk_ogury");


        public final String videoSdkStr;
        VideoType(String videoSdkStr) {
            this.videoSdkStr = videoSdkStr;
        }

    }
    /**
     * Matches each constant's videoSdkStr exactly. A null or unknown id throws a RuntimeException,
     * which convertToVideoPriority catches.
     */
    public static VideoType findVideoType(String video) {
        VideoType out=null;
        for(VideoType itr: VideoType.values()){
            if (itr.videoSdkStr.equals(video)) {
                out = itr;
                break;
            }
        }
        if(out==null){
            throw new RuntimeException("Unknown video type "+video);
        }
        return out;
    }

    public final VideoType videoTypeEnum;
    /**
     * The server's id of the video SDK, as the video priority table stores it.
     */
    public final String videoSdkId;
    public VideoPriority(VideoType videoTypeEnum) {
        this.videoTypeEnum = videoTypeEnum;
        this.videoSdkId = videoTypeEnum.videoSdkStr;
    }

    /**
     * A null or unknown id throws, like findVideoType.
     */
    public VideoPriority(String videoSdkId) {
        this(findVideoType(videoSdkId));
    }

    /**
     * Returns null for a null entry, a non-string videoSdkId, or a missing or unknown id.
     */
    private static VideoPriority convertToVideoPriority(JSONObject videoObj) {
        VideoPriority videoPriority=null;
        if(videoObj!=null){
            try{
                String sdkId=(String)videoObj.get("videoSdkId");
                VideoType videoTypeEnum= findVideoType(sdkId);
                videoPriority=new VideoPriority(videoTypeEnum);
            }catch(Exception ex){

            }
        }
        return videoPriority;
    }

    public static ArrayList<VideoPriority> parseVideoPriorities(JSONArray videoArr){
        ArrayList<VideoPriority> videoPriorityArr=new ArrayList<>();
        // For the ids videosdk_unity_ads, foo and videosdk_ogury, the result is UNITY_ADS_VIDEO
        // then OGURY_VIDEO. A null array gives an empty list. An element that is not a JSON object
        // ends the loop and keeps what was parsed before it.
        try{
            int videoArrSize=videoArr.size();
            for (int i=0;i<videoArrSize;i++){
                JSONObject videoObj=(JSONObject)videoArr.get(i);
                VideoPriority vp= convertToVideoPriority(videoObj);
                if(vp !=null)videoPriorityArr.add(vp);
            }
        }catch(Exception ex){

        }
        return videoPriorityArr;
    }
}
