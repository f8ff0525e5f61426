/*
 * Base for fragments that receive API results through OnTaskCompleteCallBack. Here onTaskCompleted
 * does nothing and subclasses override it, while onErrorOccur turns an error code into one of
 * three dialogs.
 */
package com.vellalia.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

import com.vellalia.R;
import com.vellalia.api.APIBaseClass;
import com.vellalia.api.ApiConstant;
import com.vellalia.api.OnTaskCompleteCallBack;
import com.vellalia.utils.Utils;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment implements OnTaskCompleteCallBack{
	
	/**
	 * Empty default; subclasses call super first and then handle their own request ids.
	 */
	public void onTaskCompleted(APIBaseClass responseObject, int requestId) {
		
	}
	
	/**
	 * Maps NETWORK_ERROR_CODE to the network dialog and SOCKET_TIMEOUT_ERROR_CODE to the server
	 * dialog; every other code falls through to the unknown-error dialog.
	 */
	public void onErrorOccur(APIBaseClass responseObject, int errorCode) {
		// Shows a common dialog for network, server and unknown errors
		
		if(errorCode == ApiConstant.NETWORK_ERROR_CODE){
			
			showNetworkErrorDialog();
			
		} else if (errorCode == ApiConstant.SOCKET_TIMEOUT_ERROR_CODE) {
			
			showServerErrorDialog();
			
		} else {
			
			showUnknownErrorDialog();
		}
		
	}
	
	
	private void showUnknownErrorDialog(){
		
		// Each dialog is posted to the UI thread, and its OK action is empty, so pressing OK only
		// closes it.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Utils.showDialog(getActivity(), getResources().getString(R.string.unknown_error), "OK", null,
						new Runnable() {
							@Override
							public void run() {																			
							}
						});
			}
		});
		
		
	}
	private void showServerErrorDialog(){
		
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Utils.showDialog(getActivity(), getResources().getString(R.string.server_error), "OK", null,
						new Runnable() {
							@Override
							public void run() {																			
							}
						});
			}
		});
	}
	
	private void showNetworkErrorDialog(){
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Utils.showDialog(getActivity(), getResources().getString(R.string.network_problem), "OK", null,
						new Runnable() {
							@Override
							public void run() {																			
							}
						});
			}
		});
	}

}
