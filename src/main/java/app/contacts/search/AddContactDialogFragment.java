/*
 * Dialog for adding or editing one contact: it collects a name, a phone number and an optional
 * email, formats the phone number with a country flag as it is typed, and saves on a worker
 * thread. One of the three static factories must create it, since they set the mode that
 * onCreateView reads: blank, prefilled number, or existing contact. onCreateView builds the views
 * and the progress dialog and hands this fragment to PhoneFlagTextWatcher so it can reach
 * resolveNumber and showFlag. The save button leads to submit, which runs validateInput before
 * starting SaveContactTask. The public static accessors let those helper classes read the
 * fragment's views, listeners, handler and progress dialog.
 */
package app.contacts.search;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.contact.Contact;
import app.util.AppUtils;
import app.util.AppUtils.PhoneNumberInfo;
import app.util.FragmentNavigator;

import androidx.fragment.app.DialogFragment;

import co.oblanix.business.app.R;

import lib.flags.FlagImage;
import lib.flags.FlagLoader;

import java.security.InvalidParameterException;

public class AddContactDialogFragment extends DialogFragment {

    /**
     * Used both as the logging tag and as the screen name handed to FragmentNavigator.
     */
    public static final String LOG_TAG = "k";

    /**
     * None of the methods here assign it; validateInput rejects the save while it is null, even
     * when the phone field holds text.
     */
    public PhoneNumberInfo resolvedNumber = null;
    /**
     * Number to prefill, set only by newInstanceForNumber; onCreateView strips every dash from it
     * and then moves focus to the name field.
     */
    public String initialNumber;
    public FragmentNavigator tracker;
    public TextWatcher phoneWatcher;
    public EditText nameInput;
    public EditText emailInput;
    public EditText phoneInput;
    public ImageButton deleteButton;
    public Button closeButton;
    public Button loginButton;
    public ProgressDialog progressDialog;
    /**
     * Non-null only when built by newInstanceForContact, and that switches the dialog to edit
     * mode: delete button shown, fields prefilled, title changed.
     */
    public Contact contact;
    /**
     * Listener passed to the factory methods, kept apart from listener, which onAttach takes from
     * the host activity.
     */
    public ContactSourceListener mParentFragment;

    public ContactSourceListener listener;

    // Accessors used by the dialog's listeners and background tasks
    public static PhoneNumberInfo resolveNumberFor(AddContactDialogFragment fragment, String number, View view) {
        return fragment.resolveNumber(number, view);
    }

    public static void showFlagFor(AddContactDialogFragment fragment, String regionCode, View view) {
        fragment.showFlag(regionCode, view);
    }

    public static Handler getHandler(AddContactDialogFragment fragment) {
        return fragment.mHandler;
    }

    public static TextWatcher getPhoneWatcher(AddContactDialogFragment fragment) {
        return fragment.phoneWatcher;
    }

    public static ProgressDialog getProgressDialog(AddContactDialogFragment fragment) {
        return fragment.progressDialog;
    }

    public static Contact getContact(AddContactDialogFragment fragment) {
        return fragment.contact;
    }

    public static String getLogTag() {
        return LOG_TAG;
    }

    public static FragmentNavigator getTracker(AddContactDialogFragment fragment) {
        return fragment.tracker;
    }

    public static void submitFor(AddContactDialogFragment fragment) {
        fragment.submit();
    }

    public static ContactSourceListener getListener(AddContactDialogFragment fragment) {
        return fragment.listener;
    }

    public static EditText getNameInput(AddContactDialogFragment fragment) {
        return fragment.nameInput;
    }

    public static EditText getEmailInput(AddContactDialogFragment fragment) {
        return fragment.emailInput;
    }

    public static ContactSourceListener getParentListener(AddContactDialogFragment fragment) {
        return fragment.mParentFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement ContactSourceListener; otherwise this cast throws
        // ClassCastException while the fragment attaches.
        listener = (ContactSourceListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tracker is created first so it exists before any listener wired below can be
        // clicked; the screen is reported to it only after the view is built.
        tracker = FragmentNavigator.create(getActivity(), LOG_TAG);

        View addNumberView = inflater.inflate(R.layout.add_contact_screen, container, false);

        nameInput = addNumberView.findViewById(R.id.name);
        emailInput = addNumberView.findViewById(R.id.email);

        deleteButton = addNumberView.findViewById(R.id.btn_delete);

        phoneInput = addNumberView.findViewById(R.id.phone_number);
        // The watcher is attached before any text is set, so the contact's phone or the initial
        // number set below also passes through it, just as typed text does.
        phoneWatcher = new PhoneFlagTextWatcher(this, addNumberView);
        phoneInput.addTextChangedListener(phoneWatcher);
        phoneInput.requestFocus();

        // Delete is offered only in edit mode, though its click listener is attached either way.
        deleteButton.setVisibility(contact != null ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(new DeleteContactClickListener(this));

        if (contact != null) {
            nameInput.setText(contact.getName());
            phoneInput.setText(contact.getPhone());
            emailInput.setText(contact.getEmail());

            TextView title = addNumberView.findViewById(R.id.txt_title);
            title.setText(R.string.edit_number);
        }

        // Runs after the edit-mode block, so if both fields were set the initial number would win
        // for the phone field; each factory sets at most one of them. Example: "12-34" is shown as
        // "1234".
        if (initialNumber != null) {
            phoneInput.setText(initialNumber.replace("-", ""));
            // The phone is already filled, so focus moves on to the name field.
            nameInput.requestFocus();
        }

        closeButton = addNumberView.findViewById(R.id.btn_close);
        loginButton = addNumberView.findViewById(R.id.btn_login);

        //This will remove the title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Built once per view; submit shows it before starting the save thread and dismisses it
        // itself only when validation or the thread start fails. Touching outside does not close
        // it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.updating_information));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);

        closeButton.setOnClickListener(new DismissClickListener(this));
        loginButton.setOnClickListener(new SaveClickListener(this));

        tracker.setFragmentView(LOG_TAG);

        return addNumberView;
    }

    /**
     * Validation runs before the progress dialog is shown, so an invalid form never shows the
     * spinner. Every call that passes validation starts its own SaveContactTask thread. Exceptions
     * of any kind reach one catch: an InvalidParameterException shows its own message, or the
     * generic text if that message is null, and anything else shows the generic error.
     */
    public final void submit() {
        try {
            validateInput();

            progressDialog.show();

            Thread thread = new Thread(new SaveContactTask(this));
            thread.start();
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);

            if (progressDialog != null) progressDialog.dismiss();

            if (e instanceof InvalidParameterException)
                Toast.makeText(getActivity(), e.getMessage() != null ? e.getMessage() : getString(R.string.error_unexpected_error_short), Toast.LENGTH_LONG).show();
            else
                Toast.makeText(getActivity(), getString(R.string.error_unexpected_error_short), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The checks run in a fixed order and the first failure wins: phone, then name, then email.
     * Example: an empty name with a resolved phone yields the invalid-name message, and an email
     * of only spaces counts as blank and is not checked.
     */
    public final void validateInput() throws Exception {

        // Both non-blank text and a resolved number are needed; because of the trim, a field
        // holding only spaces counts as empty.
        if (phoneInput.getText().toString().trim().length() == 0 || resolvedNumber == null) {
            throw new InvalidParameterException(getString(R.string.error_invalid_phone));
        }

        if (nameInput.getText().toString().trim().length() == 0) {
            throw new InvalidParameterException(getString(R.string.error_invalid_name));
        }

        if (emailInput.getText().toString().trim().length() > 0) {
            Editable email = emailInput.getText();

            if (!AppUtils.isValidEmail(email)) {
                throw new InvalidParameterException(getString(R.string.error_invalid_email));
            }
        }
    }

    /**
     * Blank add mode: neither contact nor initialNumber is set.
     */
    public static AddContactDialogFragment newInstance(ContactSourceListener parentFragment) {
        AddContactDialogFragment df = new AddContactDialogFragment();
        df.mParentFragment = parentFragment;

        return df;
    }

    /**
     * Add mode with the phone field prefilled from number.
     */
    public static AddContactDialogFragment newInstanceForNumber(String number, ContactSourceListener parentFragment) {
        Log.d(LOG_TAG, "AddContactDialogFragment  -- NUMBER");

        AddContactDialogFragment df = new AddContactDialogFragment();
        df.initialNumber = number;
        df.mParentFragment = parentFragment;

        return df;
    }

    /**
     * Edit mode for an existing contact.
     */
    public static AddContactDialogFragment newInstanceForContact(Contact contact, ContactSourceListener parentFragment) {
        Log.d(LOG_TAG, "AddContactDialogFragment  -- CONTACT");

        AddContactDialogFragment df = new AddContactDialogFragment();
        df.contact = contact;
        df.mParentFragment = parentFragment;

        return df;
    }

    /**
     * Looks up the flag by the lowercased region code and falls back to the app's default icon
     * when the loader has none. A found flag is scaled to 70 percent, so a 40 x 30 bitmap gets
     * bounds of 28 x 21. setCompoundDrawables uses those bounds as given, which is why setBounds
     * comes first. Any exception, such as one from a null region code, is only logged and leaves
     * the previous drawable in place.
     */
    public final void showFlag(String regionCode, View view) {
        try {
            FlagImage flag = FlagLoader.getInstance("Flag").load(view, regionCode.toLowerCase());

            if (flag == null) {
                // No flag for this phone number
                phoneInput.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_toky_16), null, null, null);
                return;
            }

            Bitmap b = flag.getBitmap();
            Drawable flagImage = new BitmapDrawable(b);

            int scaleX = Math.round((float) b.getWidth() * 0.7f);
            int scaleY = Math.round((float) b.getHeight() * 0.7f);

            flagImage.setBounds(0, 0, scaleX, scaleY);
            phoneInput.setCompoundDrawables(flagImage, null, null, null);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Created when the fragment object is constructed, before onCreateView, and handed out through
     * getHandler.
     */
    public Handler mHandler = new ContactUpdateHandler(this);

    /**
     * Returns null without touching the field for a null or empty number. Otherwise the watcher is
     * detached while the text is rewritten, so that setText here does not fire it. A parsed number
     * replaces the text with its formatted form and shows its flag. An unparsed one puts the raw
     * text back with the default icon. Every path that detached the watcher attaches it again
     * before returning.
     */
    public final PhoneNumberInfo resolveNumber(String num, View view) {
        try {
            if (num != null && !num.isEmpty()) {
                phoneInput.removeTextChangedListener(phoneWatcher);

                PhoneNumberInfo phoneInfo = PhoneNumberInfo.parsePhoneNumber(num, null);

                if (phoneInfo != null) {
                    phoneInput.setText(phoneInfo.formattedNumber);
                    // setText leaves the cursor at the start, so it is moved past the formatted
                    // number for further typing.
                    phoneInput.setSelection(phoneInput.getText().length());

                    showFlag(phoneInfo.regionCode, view);

                    phoneInput.addTextChangedListener(phoneWatcher);

                    return phoneInfo;
                } else {
                    // Let the user keep editing
                    phoneInput.setText(num);
                    phoneInput.addTextChangedListener(phoneWatcher);

                    // No flag for this phone number
                    phoneInput.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_toky_16), null, null, null);
                    return null;
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);

            phoneInput.addTextChangedListener(phoneWatcher);
        }

        return null;
    }
}
