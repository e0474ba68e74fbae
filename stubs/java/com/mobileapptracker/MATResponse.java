// Stand-in for MobileAppTracker's response callback (conversion tracking service, not rebuilt).
package com.mobileapptracker;

import org.json.JSONObject;

public interface MATResponse {
	public void didSucceedWithData(JSONObject data);
}
