package co.oblanix.business.app.ui.calldetail;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.oblanix.business.app.R;

import app.call.detail.CallTarget;

import app.util.AppUtils;

/**
 * Custom view used in Call Detail to display information about the
 * sourceline used to make the call. It could be either a Direct line,
 * an IVR or a call widget
 */
public class CallViaView extends RelativeLayout {
	public static final String TAG = CallViaView.class.getSimpleName();
	
	/**
	 * Same object as this view, because the layout is inflated with this as root.
	 */
	public View contentView;
	
	public RelativeLayout boxPhone, boxIvr;
	
	public ImageView countryFlag, ivrIcon, ivrOptionIcon;
	public TextView name, number, countryName;
	public TextView ivrName, ivrOptionName;
	
	
	public CallViaView(Context context) {
		super(context);
		
		inflateLayout();
	}
	
	public CallViaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflateLayout();
	}

	public CallViaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		inflateLayout();
	}
	
	public CallViaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		
		inflateLayout();
	}
	
	
	public final void inflateLayout() 
	{
		contentView = RelativeLayout.inflate(getContext(), R.layout.call_via_view, this);
        
	    bindViews(contentView);
	}
	
	
	public final void bindViews(View contentView)
	{
		boxPhone = (RelativeLayout) contentView.findViewById(R.id.box_phone);
		// Direct lines use boxPhone; IVRs and call widgets share boxIvr.
		boxIvr = (RelativeLayout) contentView.findViewById(R.id.box_ivr);
		
		countryFlag = (ImageView) contentView.findViewById(R.id.country_flag);
		ivrIcon = (ImageView) contentView.findViewById(R.id.ivr_icon);
		ivrOptionIcon = (ImageView) contentView.findViewById(R.id.ivr_option_icon);
		
		name = (TextView) contentView.findViewById(R.id.name);
		number = (TextView) contentView.findViewById(R.id.number);
		countryName = (TextView) contentView.findViewById(R.id.country_name);
		ivrName = (TextView) contentView.findViewById(R.id.ivr_name);
		ivrOptionName = (TextView) contentView.findViewById(R.id.ivr_option_name);
	}
	
	
	/**
	 * Allows to bind a data source to this view and make it display the
	 * information about the line used to place the call. It could be either
	 * a direct line, an IVR or a call widget
	 * 
	 * @param callVia the data source to bind to this view
	 */
	public void showCallVia(CallTarget callVia)
	{
		// A null target hides the whole view.
		if (callVia == null) {
			contentView.setVisibility(GONE);
			return;
		}
		
		// The IVR target takes precedence over the web target. When neither is present,
		// directTarget is read without a null check, so it must be set.
		if (callVia.hasIvrTarget()) {
			boxPhone.setVisibility(GONE);
			boxIvr.setVisibility(VISIBLE);
			
			ivrName.setText(getContext().getString(R.string.ivr, callVia.ivrTarget.name));
			
			ivrOptionName.setText(
				getContext().getString(R.string.option_with_parameter, callVia.ivrTarget.getSelectedOption()));
			
			ivrIcon.setImageResource(R.drawable.ic_ivr);
			ivrOptionIcon.setImageResource(R.drawable.ic_ivr_option);
		} else if(callVia.hasWebTarget()) {
			// A call widget reuses the IVR box with its own label and icons; only the option comes
			// from the web target.
			boxPhone.setVisibility(GONE);
			boxIvr.setVisibility(VISIBLE);
			
			ivrName.setText(getContext().getString(R.string.call_widget));
			
			ivrOptionName.setText(
			getContext().getString(R.string.option_with_parameter, callVia.webTarget.getDataName()));
			
			ivrIcon.setImageResource(R.drawable.ic_call_widget);
			ivrOptionIcon.setImageResource(R.drawable.ic_call_widget_option);
		} else {
			boxIvr.setVisibility(GONE);
			boxPhone.setVisibility(VISIBLE);
			
			// This local shadows the name field, hence this.name in the branch below.
			String name = callVia.directTarget.name;
			
			if (name==null) {
				this.name.setVisibility(GONE);
			} else {
				this.name.setText(name);
			}
			
			number.setText(callVia.directTarget.getContactValue());
			
			Log.d(TAG,"number CC = "+callVia.directTarget.getDisplayName());
			
			// getDisplayName() is the key for both the flag and the country name. When it is null, the
			// flag is hidden, but the country row stays and shows the unknown string.
			if(callVia.directTarget.getDisplayName()!=null){
				countryFlag.setImageBitmap(
						AppUtils.getContactIcon(countryFlag, callVia.directTarget.getDisplayName()));
				countryName.setText(AppUtils.getCountryName(callVia.directTarget.getDisplayName()));
			} else {
				countryFlag.setVisibility(GONE);
				countryName.setText(getContext().getString(R.string.unknown));
			}
		}
	}
}
