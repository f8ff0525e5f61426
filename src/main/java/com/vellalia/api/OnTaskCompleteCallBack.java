/*
 * Receives the outcome of an API call: success with the request id, or failure with a response
 * code.
 */
package com.vellalia.api;

public interface OnTaskCompleteCallBack {
	
	void onTaskCompleted(final APIBaseClass apiResponse,
                         final int reqCode);
	void onErrorOccur(final APIBaseClass apiResponse,
                      final int errorCode);

}
