/*
 * Sends analytics events tagged with a screen name to the hosting activity. TokyActivity receives
 * them through saveEvent and InCallActivity through logAnalyticsEvent, while any other activity
 * type drops them silently. Every method catches and logs its own exceptions, so logging never
 * breaks the caller.
 */
package app.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import co.oblanix.business.app.TokyActivity;
import co.oblanix.business.app.incall.InCallActivity;

public class FragmentNavigator {
	public static final String TAG = "d";

	public Activity activity;
	public String fragmentName;

	public FragmentNavigator(Activity activity, String fragmentName) {
		this.activity = activity;
		// Stored after AppUtils.capitalize and put into every action bundle as fragment_name.
		this.fragmentName = AppUtils.capitalize(fragmentName);
	}

	public static FragmentNavigator create(Activity activity, String fragmentName) {
		return new FragmentNavigator(activity, fragmentName);
	}


	/**
	 * Builds the same bundle as setAction, without its info logging.
	 */
	public void sendAction(String action, String label) {
		try {
			Bundle bundle = new Bundle();
			bundle.putString("fragment_name", fragmentName);
			bundle.putString("extra_data", label);
			if (activity instanceof TokyActivity) {
				((TokyActivity) activity).saveEvent(action, bundle);
			} else if (activity instanceof InCallActivity) {
				((InCallActivity) activity).logAnalyticsEvent(action, bundle);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Adds item_name to the caller's bundle, changing it in place; a null bundle throws inside the
	 * try and is only logged.
	 */
	public void setFragmentView(Bundle bundle) {
		try {
			Log.i(TAG, "setFragmentView: " + fragmentName);
			bundle.putString("item_name", fragmentName);
			if (activity instanceof TokyActivity) {
				((TokyActivity) activity).saveEvent("fragment_view", bundle);
			} else if (activity instanceof InCallActivity) {
				((InCallActivity) activity).logAnalyticsEvent("fragment_view", bundle);
			}

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Here item_name is the given text, not fragmentName.
	 */
	public void setFragmentView(String extraData) {
		try {
			Log.i(TAG, "setFragmentView: " + extraData);
			Bundle bundle = new Bundle();
			bundle.putString("item_name", extraData);
			if (activity instanceof TokyActivity) {
				((TokyActivity) activity).saveEvent("fragment_view", bundle);
			} else if (activity instanceof InCallActivity) {
				((InCallActivity) activity).logAnalyticsEvent("fragment_view", bundle);
			}

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Sends the same event as sendAction, and also logs the action and screen name at info level.
	 */
	public void setAction(String action, String label) {
		try {
			Log.i(TAG, "setAction: " + action);
			Log.i(TAG, "setAction: " + fragmentName);

			Bundle bundle = new Bundle();
			bundle.putString("fragment_name", fragmentName);
			bundle.putString("extra_data", label);
			if (activity instanceof TokyActivity) {
				((TokyActivity) activity).saveEvent(action, bundle);
			} else if (activity instanceof InCallActivity) {
				((InCallActivity) activity).logAnalyticsEvent(action, bundle);
			}


		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
}
