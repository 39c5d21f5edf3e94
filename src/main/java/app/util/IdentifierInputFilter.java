/*
 * Lets only ASCII letters, digits and underscores into a text field.
 */
package app.util;

import android.text.InputFilter;
import android.text.Spanned;

public class IdentifierInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		for (int i = start; i < end; i++) {
			if (!((source.charAt(i) >= 'A' && source.charAt(i) <= 'Z') || (source.charAt(i) >= 'a' && source.charAt(i) <= 'z') || (source.charAt(i) >= '0' && source.charAt(i) <= '9') || source.charAt(i) == '_')) {
				// One bad character drops the whole inserted chunk: pasting ab-c inserts nothing
				// at all, not abc.
				return "";
			}
		}
		// Returning null keeps the input unchanged.
		return null;
	}
}
