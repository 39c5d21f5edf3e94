/*
 * Placeholder view shown when there is no data: an image, a message and an action button from one
 * inflated layout. Constructors that receive an AttributeSet store it before calling
 * inflateLayout. inflateLayout reads the message, image and button label from the EmptyScreen
 * styleable and applies them. The one-argument constructor leaves attributes null, so its views
 * keep the layout's own content.
 */
package co.oblanix.business.app.ui.commons;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.oblanix.business.app.R;

import app.client.core.common.Styleable;

/**
 * Provides the layout to display when there is no data to show
 */
public class EmptyScreen extends RelativeLayout {
	public static final String TAG = EmptyScreen.class.getSimpleName();
	
	public View contentView;
	public ImageView emptyImage;
	public TextView messageText;
	public Button actionButton;
	
	public AttributeSet attributes = null;
	
	
	public EmptyScreen(Context context) {
		super(context);
		
		inflateLayout();
	}
	
	public EmptyScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Must be assigned before inflateLayout runs, because inflateLayout is the only reader of
		// this field.
		this.attributes = attrs;
		
		inflateLayout();
	}

	public EmptyScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.attributes = attrs;
		
		inflateLayout();
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public EmptyScreen(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		
		this.attributes = attrs;
		
		inflateLayout();
	}
	
	
	public final void inflateLayout() 
	{
		contentView = RelativeLayout.inflate(getContext(), R.layout.empty_screen, this);
                
		emptyImage = (ImageView) contentView.findViewById(R.id.imgEmpty);
		messageText = (TextView) contentView.findViewById(R.id.txtEmpty);
		actionButton = (Button) contentView.findViewById(R.id.btnEmpty);
		
		// Only screens built with an AttributeSet get styled values; screens created in code must
		// set messageText and actionButton themselves.
		if (attributes!=null) {
			TypedArray ta = getContext().obtainStyledAttributes(
					attributes, Styleable.EmptyScreen, 0, 0);
			
			// indexes of the EmptyScreen styleable attributes
			String message = ta.getString(2);
			Drawable imgDrawable = ta.getDrawable(1);
			
			String action = ta.getString(0);
			
			// All values are read out first, because the TypedArray must not be used after
			// recycle.
			ta.recycle();
			
			messageText.setText(message);
			actionButton.setText(action);
			
			// Without an image attribute, the image is set to GONE rather than left empty, so it
			// takes no space in the layout.
			if (imgDrawable!=null) {
				Log.i(TAG, "init: ImageDrawable is not null");
				emptyImage.setImageDrawable(imgDrawable);
			} else {
				Log.i(TAG, "init: ImageDrawable is NULL");
				emptyImage.setVisibility(View.GONE);
			}
		}
	}
}
