package app.contacts.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import app.util.AppUtils;
import app.util.CountryCodeUtils;

import co.oblanix.business.app.R;

/**
 * Watches the phone field of AddContactDialogFragment. It resolves US numbers, tracks a country
 * prefix, strips dashes and shows a flag.
 */
public class PhoneFlagTextWatcher implements TextWatcher {
	public final AddContactDialogFragment form;
	
	public final View view;
	
	/**
	 * The "+"-prefixed country code for the current input, such as "+1", or empty when none is
	 * known.
	 */
	public String lastText;
	
	public PhoneFlagTextWatcher(AddContactDialogFragment form, View view) {
		this.form = form;
		this.view = view;
		this.lastText = "";
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		/* not used */
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		/* not used */
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			/* Checking if the entry is a US phone number */
			if (AppUtils.isUsPhoneNumber(this.form.phoneInput.getText().toString())) {
				// A US number is resolved and the cursor moved to the end. The prefix and flag
				// handling below are skipped.
				this.form.resolvedNumber = AddContactDialogFragment.resolveNumberFor(this.form, this.form.phoneInput.getText().toString(), this.form.getView() == null ? view : this.form.getView());
				this.form.phoneInput.setSelection(this.form.phoneInput.getText().length());
				return;
			}
			
			// Cleared so a non-US entry never keeps an earlier US resolution.
			this.form.resolvedNumber = null;
			
			/* It gets the country associated with that phone input */
			String fromPhone = AppUtils.findCountryByPhone(this.form.phoneInput.getText().toString(), this.form.getResources());
			
			/* The change must not fire on deleting or adding anything */
			this.form.phoneInput.removeTextChangedListener(this);
			
			/* Resolves the country code prefix for the entered phone */
			if (this.lastText.isEmpty() || !this.form.phoneInput.getText().toString().startsWith(this.lastText)) {
				// The prefix is recomputed only when none is held or the text stops starting with
				// it, for example "+44 20" after "+1". A lone "+" gets no prefix.
				if (this.form.phoneInput.getText().toString().equals("+")) {
					this.lastText = null;
				} else {
					try {
						this.lastText = CountryCodeUtils.getCountryCode(fromPhone);
					} catch (NullPointerException e) {
						// A NullPointerException from the lookup counts as no prefix.
						this.lastText = null;
					}
				}
				
				if (null != this.lastText) {
					// Stored with a leading "+", so "1" becomes "+1".
					this.lastText = "+" + this.lastText;
				} else {
					this.lastText = "";
				}
			}

			// Dashes are stripped, so "415-555" becomes "415555". This setText is why the watcher
			// was removed first; otherwise it would re-enter this method.
			this.form.phoneInput.setText(this.form.phoneInput.getText().toString().replaceAll("-", ""));

			/* Shows the flag of the country found for the phone, or the default icon */
			if (fromPhone != null) {
				// Uses the form's view when it exists, otherwise the view given at construction.
				AddContactDialogFragment.showFlagFor(this.form, fromPhone, this.form.getView() == null ? view : this.form.getView());
			} else {
				this.form.phoneInput.setCompoundDrawablesWithIntrinsicBounds(this.form.getResources().getDrawable(R.drawable.ic_toky_16), null, null, null);
			}
			// The cursor is moved back to the end, since setText resets the selection.
			this.form.phoneInput.setSelection(this.form.phoneInput.getText().length());
			
			/* Now the watcher has to be re-added to keep tracking the watcher */
			this.form.phoneInput.addTextChangedListener(AddContactDialogFragment.getPhoneWatcher(this.form));
		} catch (Exception e) {
			Log.e(AddContactDialogFragment.getLogTag(), e.getMessage(), e);
		}
	}
}
