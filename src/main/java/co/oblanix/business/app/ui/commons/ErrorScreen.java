/*
 * Placeholder view for the error state, built step for step like EmptyScreen. It inflates the same
 * empty_screen layout and reads the same styleable indexes for the message, image and button
 * label. The differences are that the image field is errorImage and nothing is logged. Only
 * constructors given an AttributeSet apply styled values.
 */
package co.oblanix.business.app.ui.commons;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.oblanix.business.app.R;

import app.client.core.common.Styleable;

/**
 * Provides the layout to display when there is an error on the data
 * to present
 */
public class ErrorScreen extends RelativeLayout {
	public static final String TAG = EmptyScreen.class.getSimpleName();
	
	public View contentView;
	public ImageView errorImage;
	public TextView messageText;
	public Button actionButton;
	
	public AttributeSet attributes = null;
	
	
	public ErrorScreen(Context context) {
		super(context);
		
		inflateLayout();
	}
	
	public ErrorScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.attributes = attrs;
		
		inflateLayout();
	}

	public ErrorScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.attributes = attrs;
		
		inflateLayout();
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ErrorScreen(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		
		// Set before inflateLayout, which reads it.
		this.attributes = attrs;
		
		inflateLayout();
	}
	
	
	public final void inflateLayout() 
	{
		// Reuses the empty-state layout, so the image, text and button are found by the same ids
		// as in EmptyScreen.
		contentView = RelativeLayout.inflate(getContext(), R.layout.empty_screen, this);
                
		errorImage = (ImageView) contentView.findViewById(R.id.imgEmpty);
		messageText = (TextView) contentView.findViewById(R.id.txtEmpty);
		actionButton = (Button) contentView.findViewById(R.id.btnEmpty);
		
		// With no AttributeSet (the one-argument constructor), the layout's default content stays
		// as inflated.
		if (attributes!=null) {
			TypedArray ta = getContext().obtainStyledAttributes(
					attributes, Styleable.EmptyScreen, 0, 0);
			
			// indexes of the EmptyScreen styleable attributes
			String message = ta.getString(2);
			Drawable imgDrawable = ta.getDrawable(1);
			
			String action = ta.getString(0);
			
			// Recycled only after every value has been read, since the array must not be touched
			// once recycled.
			ta.recycle();
			
			messageText.setText(message);
			actionButton.setText(action);
			
			// A missing image attribute hides the image with GONE, so it occupies no space.
			if (imgDrawable!=null) {
				errorImage.setImageDrawable(imgDrawable);
			} else {
				errorImage.setVisibility(View.GONE);
			}
		}
	}
}
