/*
 * Inflates a call-detail row and fills it from a CallerInfo in one of two layouts: an agent box
 * with a name and an avatar fetched asynchronously, or a phone box with name, number and country.
 * Every constructor inflates the layout and binds the child views before anything else runs, so
 * the public view fields are set by the time showUserInfo is called. The agent avatar arrives
 * later through an AvatarLoadCallback, which reaches the image view through the static accessors.
 * Apart from boxPhone in the phone branch, views hidden by showUserInfo are not made visible again
 * by it.
 */
package co.oblanix.business.app.ui.calldetail;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.oblanix.business.app.R;

import app.call.detail.AvatarLoadCallback;
import app.call.detail.CallerInfo;

import app.util.AppUtils;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.builder.RequestBuilder;

/**
 * Custom view used in Call Detail to display information about the
 * caller and callee or the agent involved in the call 
 */
public class CallUserInfoView extends RelativeLayout {
	public static final String TAG = CallUserInfoView.class.getSimpleName();
	
	public View contentView;
	
	public RelativeLayout box, boxAgent, boxPhone, boxCountry;
	
	public ImageView countryFlag, agentPic;
	public TextView agentName, callInfoName, number, countryName;
	
	
	public CallUserInfoView(Context context) {
		super(context);
		
		inflateLayout();
	}
	
	public CallUserInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflateLayout();
	}

	public CallUserInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		inflateLayout();
	}
	
	public CallUserInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		
		inflateLayout();
	}
	
	
	/**
	 * Static accessors for AvatarLoadCallback.
	 */
	public static ImageView getAgentPic(CallUserInfoView view) {
		return view.agentPic;
	}
	
	public static String getLogTag() {
		return TAG;
	}
	
	
	public final void inflateLayout() 
	{
		// The layout is attached to this view, so the returned root is this view itself, and
		// hiding contentView hides the whole row.
		contentView = RelativeLayout.inflate(getContext(), R.layout.call_user_info_view, this);
        
	    bindViews(contentView);
	}
	
	
	public final void bindViews(View contentView)
	{
		box = (RelativeLayout) contentView.findViewById(R.id.box);
		boxAgent = (RelativeLayout) contentView.findViewById(R.id.box_agent);
		boxPhone = (RelativeLayout) contentView.findViewById(R.id.box_phone);
		boxCountry = (RelativeLayout) contentView.findViewById(R.id.box_country);
		
		countryFlag = (ImageView) contentView.findViewById(R.id.country_flag);
		agentPic = (ImageView) contentView.findViewById(R.id.agent_pic);
		
		agentName = (TextView) contentView.findViewById(R.id.agent_name);
		callInfoName = (TextView) contentView.findViewById(R.id.call_info_name);
		number = (TextView) contentView.findViewById(R.id.number);
		countryName = (TextView) contentView.findViewById(R.id.country_name);
	}
	
	
	/**
	 * Allows to bind a data source to this view and make it display the
	 * information about the callher or callee involved in the call or
	 * the agent if this is an agent call
	 * 
	 * @param info the data source to bind to this view
	 */
	public void showUserInfo(CallerInfo info)
	{
		// A null caller hides the row entirely and leaves every child view as it was.
		if (info == null) {
			contentView.setVisibility(GONE);
			return;
		}
		
        if (info.isAgent()) {
        	boxPhone.setVisibility(GONE);
        	
        	// The agent name comes from formatTemplate rather than from getName.
        	agentName.setText(info.formatTemplate(getContext()));
        	
        	// loads the agent picture asynchronously into agentPic
        	LoadBuilder<Builders.Any.B> loader = Ion.with(getContext());
        	// The request is held as a raw RequestBuilder, so it is cast back to Builders.Any.B
        	// below to reach asBitmap.
        	RequestBuilder request = loader.load(info.getPictureUrl());
        	// Only error-level messages from this request are logged, tagged with this class's
        	// simple name.
        	request.setLogging(TAG, Log.ERROR);
        	((Builders.Any.B) request).asBitmap().setCallback(new AvatarLoadCallback(this));
        } else {
        	boxAgent.setVisibility(GONE);
        	boxPhone.setVisibility(VISIBLE);
        	
        	// Visibility is decided by getName, but the text shown is formatTemplate, so a caller
        	// with a name still shows the formatted template.
        	if (info.getName() == null) {
        		callInfoName.setVisibility(GONE);
			} else {
				callInfoName.setText(info.formatTemplate(getContext()));
			}
        	
        	if (info.getContactValue() == null) {
        		number.setVisibility(GONE);
			} else {
				number.setText(info.getContactValue());
			}
        		
        	number.setText(info.getContactValue());
			
			// The display name feeds both the flag bitmap and the country name; without it the
			// whole country box is hidden rather than showing a placeholder.
			if (info.getDisplayName() != null) {
				countryFlag.setImageBitmap(
					AppUtils.getContactIcon(countryFlag, info.getDisplayName()));
				
				countryName.setText(AppUtils.getCountryName(info.getDisplayName()));
			} else {
				boxCountry.setVisibility(GONE);
			}
        }
	}
}
