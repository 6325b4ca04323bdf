// Stand-in for the M2M SDK's publisher listener: told when the M2M service starts and of each error
// (an error is a JSON object {"error": {"error_code", "error_message"}}).
package com.nortafen.m2m;

import org.json.JSONObject;

public interface M2MListenerInterface {
	void onStartM2MService();

	void onError(JSONObject error);
}
