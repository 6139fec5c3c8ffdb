/*
 * Handles a registration result on the handler's thread. It closes the progress dialog, then acts
 * on the response code: 1 and 2 open dialogs 7 and 6, and 0 passes the response guard to the
 * activity.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.os.Handler;
import android.os.Message;

import com.evrivo.guard.IResponseGuard;
import com.evrivo.guard.Response;
import com.evrivo.guard.ResponseGuardV4;

final class RegistrationResponseHandler extends Handler {
	final RegistrationActivity activity;
	
	RegistrationResponseHandler(RegistrationActivity registrationactivity) {
		activity = registrationactivity;
	}
	
	@Override
	public final void handleMessage(Message message) {
	    super.handleMessage(message);
	    // The progress dialog may not exist yet, so it is dismissed only when set.
	    if (activity.progressDialog != null) activity.progressDialog.dismiss();
	    // Precondition: message.obj must hold a Response; the cast and getCode depend on it.
	    Response response = (Response)message.obj;
	    switch (response.getCode()) { 
	        // Codes other than 0, 1 and 2 do nothing beyond closing the progress dialog.
	        default:
	        	break;
	
	        case 1:
	        	activity.showDialog(7);
	        	break;
	
	        case 2:
	        	activity.showDialog(6);
	        	break;
	
	        case 0:
	        	IResponseGuard iresponseguard = response.getGuard();
	        	// The cast requires the guard behind code 0 to be a ResponseGuardV4.
	        	activity.handleResponseGuard((ResponseGuardV4) iresponseguard);
	        	break;
	    }
	}
}
