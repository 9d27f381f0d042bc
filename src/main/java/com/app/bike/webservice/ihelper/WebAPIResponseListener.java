/*
 * Callback pair that receives a web service result as success or failure.
 */
package com.app.bike.webservice.ihelper;

public interface WebAPIResponseListener {
	void onSuccessOfResponse(Object... responseObject);

	void onFailOfResponse(Object... failObject);
}
