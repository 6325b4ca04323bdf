/*
 * Holds one general-type home card: core data parsed by GeneralTypeCoreData plus display texts and
 * optional dialog data. All fields are final except entryState. parseSingleData reads each field
 * from a JSONObject and wraps the same object for the core parser. Any exception during parsing
 * makes it return null, and HomeData.parseJsonDataList then skips that element.
 */
package com.elderex.app.model;

import android.content.pm.PackageManager;

import com.belrolio.model.DailyCheckinDialogData;
import com.belrolio.model.GeneralTypeCoreData;
import com.belrolio.model.InMarketDialogData;
import com.belrolio.model.MyJson;
import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

public class GeneralTypeData {

	public final GeneralTypeCoreData generalTypeCoreData;
	public final String generalId;
	public final String title;
	public final String desc1;
	public final String desc2;
	public final String failPopupMsg;
	public final String failPopupIconType;
	/**
	 * The only non-final field, so code holding this object can change the card's state after
	 * parsing.
	 */
	public String entryState;
	public final String pointsContainerText1;
	public final String ftueMsg;
	public final DailyCheckinDialogData dailyCheckinDialogData;
	public final InMarketDialogData inMarketDialogData;
    public final String generalJsonDataStr;
	
	public GeneralTypeData(GeneralTypeCoreData generalTypeCoreData,
			String generalId, String title,
			String desc1, String desc2,
			String entryState,String failPopupMsg, String failPopupIconType,
			String pointsContainerText1, String ftueMsg, DailyCheckinDialogData dailyCheckinDialogData
			,InMarketDialogData inMarketDialogData, String generalJsonData) {
		this.generalTypeCoreData = generalTypeCoreData;
		this.generalId = generalId;
		this.title = title;
		this.desc1 = desc1;
		this.desc2 = desc2;
		this.entryState = entryState;
		this.failPopupMsg = failPopupMsg;
		this.failPopupIconType = failPopupIconType;
		this.pointsContainerText1 = pointsContainerText1;
		this.ftueMsg = ftueMsg;
		this.dailyCheckinDialogData = dailyCheckinDialogData;
		this.inMarketDialogData = inMarketDialogData;
        generalJsonDataStr = generalJsonData;
	}
	
	public static GeneralTypeData parseSingleData(JSONObject singleData, PackageManager packageManager) {
		GeneralTypeData returnGeneralTypeData = null;
		
		try {
			MyJson.MyJsonObject myJsonObject = new MyJson.MyJsonObject(singleData);
			GeneralTypeCoreData _generalTypeCoreData = GeneralTypeCoreData.parseSingleData(myJsonObject);
			
			String _generalId = ParseJsonUtil.extractString("general_id", singleData);
			String _title = ParseJsonUtil.extractString("title", singleData);
			String _desc1 = ParseJsonUtil.extractString("desc_1", singleData);
			String _desc2 = ParseJsonUtil.extractString("desc_2", singleData);
			String _entryState = ParseJsonUtil.extractString("entry_state", singleData);
			String _failPopupMsg = ParseJsonUtil.extractString("fail_popup_msg", singleData);
			String _failPopupIconType= ParseJsonUtil.extractString("fail_popup_icon_type", singleData);
			String _pointsContainerText1 = null;
			// Inmarket cards never read points_container_text_1 and keep null. A missing
			// general_id makes this equals throw, so the method returns null.
			if(!_generalId.equals("entry_type_inmarket"))
				_pointsContainerText1 = ParseJsonUtil.extractString("points_container_text_1", singleData);
			
			String _ftueMsg = ParseJsonUtil.extractString("ftue_msg", singleData);
			DailyCheckinDialogData _dailyCheckinDialogData = DailyCheckinDialogData.parseSingleData("daily_checkin_dialog_data", singleData);
			InMarketDialogData _inMarketDialogData = InMarketDialogData.parseSingleData("inmarket_dialog_data", singleData);
            // Here the three-argument form gives null when the key is missing.
            String _generalJsonDataStr = ParseJsonUtil.extractString("general_json_data_str", null, singleData);

			returnGeneralTypeData = new GeneralTypeData(_generalTypeCoreData, _generalId, _title,
							_desc1, _desc2, _entryState, _failPopupMsg,_failPopupIconType,
							_pointsContainerText1,_ftueMsg, _dailyCheckinDialogData
							,_inMarketDialogData, _generalJsonDataStr);
					

		} catch(Exception ex) {
			
		}
		
		return returnGeneralTypeData;
		
	}
}
