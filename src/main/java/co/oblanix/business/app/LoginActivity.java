/*
 * Runs the login screen: it checks the typed email and password locally, then starts a LoginTask
 * on a new thread while a spinner dialog covers the screen. After login, launchMainActivity reads
 * the token, API key and push values from the AuthInfo singleton, passes them to TokyActivity,
 * enables a provider component and closes this screen. Click listeners and LoginHandler are built
 * with this activity and reach its views, dialog, handler and actions through the public static
 * accessors. onCreate must run before any login attempt, because it creates the views and the
 * dialog that attemptLogin uses.
 */
package co.oblanix.business.app;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pusher.pushnotifications.PushNotifications;

import app.auth.AuthInfo;
import app.client.main.core.CloseClickListener;
import app.client.main.core.ForgotPasswordClickListener;
import app.oblanix.ui.LoginClickListener;
import app.oblanix.ui.LoginHandler;
import app.oblanix.ui.LoginTask;
import app.account.AgentBase;
import app.prefs.SecurePrefs;
import app.util.AppUtils;

import lib.crash.reporting.core.CrashReporter;

import java.security.InvalidParameterException;

import mehdi.sakout.fancybuttons.FancyButton;

public class LoginActivity extends FragmentActivity {

    public static final String TAG = LoginActivity.class.getSimpleName();

    public TextView emailView;
    public TextView passwordView;
    public ProgressDialog progressDialog;
    public FirebaseAnalytics analytics;
    /**
     * Created when the field is initialised, with this activity, and exposed to other classes only
     * through getHandler.
     */
    public Handler handler = new LoginHandler(this);

    public Button closeButton;
    public Button loginButton;

    /**
     * Validates user input and starts the login task.
     */
    public final void attemptLogin() {
        try {
            // Validation runs first, so bad input throws before push interests are cleared or the
            // dialog appears, and nothing else changes.
            validateInput();
            clearPushInterests();
            progressDialog.show();

            // The task runs off the main thread and this call returns at once, so the login result
            // is not handled in this method.
            new Thread(new LoginTask(this)).start();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);

            // Only validation errors carry a message meant for the user, so they are shown as they
            // are; any other failure goes to CrashReporter and the user sees a generic message
            // instead.
            if (e instanceof InvalidParameterException) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                CrashReporter.getInstance().recordException(e);
                Toast.makeText(this, getString(R.string.error_unexpected_error_short),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void launchMainActivity() {
        try {
            Intent intent = new Intent(this, TokyActivity.class);

            // Data from LoginActivity to TokyActivity
            intent.putExtra("auth_token", AuthInfo.getInstance().getAuthToken());
            // Any exception thrown while filling the intent, enabling the provider or starting the
            // activity reaches the catch below, so the login screen stays open and shows an error
            // toast.
            intent.putExtra("email_address", AuthInfo.getInstance().getUser().getEmail());
            intent.putExtra("toky_api_key", AuthInfo.getInstance().getApiKey());
            intent.putExtra("toky_push_channel", AuthInfo.getInstance().getPushChannel());
            intent.putExtra("toky_push_notification", AuthInfo.getInstance().getPushNotification());

            // Launch TokyActivity in a new task, clearing the activities above it
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Enable the call provider component before starting TokyActivity
            enableAsProvider(getApplicationContext());

            // finish runs only after startActivity succeeds, so pressing back from TokyActivity
            // does not return to the login screen.
            startActivity(intent);

            // Close the LoginActivity
            finish();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            Toast.makeText(this, getString(R.string.error_unexpected_error),
                    Toast.LENGTH_LONG).show();
        }
    }

    public final void clearPushInterests() {
        try {
            // Device interests are cleared before each attempt. A failure is only logged, so the
            // login still goes ahead.
            PushNotifications.clearDeviceInterests();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Validate user input.
     *
     * @throws Exception All exceptions thrown are caught by attemptLogin
     *                   to notify the user of invalid input.
     */
    public final void validateInput() throws Exception {
        // The checks run in order and the first one that fails stops validation, so only one error
        // is reported. For example, a valid email with the password "abc12" (length 5) fails the
        // length check, while "abc123" passes.
        if (!AppUtils.isValidEmail(emailView.getText())) {
            throw new InvalidParameterException(getString(R.string.error_invalid_email));
        } else if (TextUtils.isEmpty(passwordView.getText())) {
            throw new InvalidParameterException(getString(R.string.error_invalid_password));
        } else if (passwordView.getText().length() < 6) {
            throw new InvalidParameterException(getString(R.string.error_password_too_short));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate: start()");

        analytics = FirebaseAnalytics.getInstance(this);

        // requestFeature has to come before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);

        emailView = findViewById(R.id.email);
        passwordView = findViewById(R.id.password);

        closeButton = findViewById(R.id.btn_close);
        loginButton = findViewById(R.id.btn_login);
        FancyButton forgotPasswordBtn = findViewById(R.id.btn_forgot_password);

        forgotPasswordBtn.setOnClickListener(new ForgotPasswordClickListener(LoginActivity.this));

        // Login progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString((R.string.logging_in)));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // Touching outside the spinner does not dismiss it while the background login runs.
        progressDialog.setCanceledOnTouchOutside(false);

        closeButton.setOnClickListener(new CloseClickListener(LoginActivity.this));
        loginButton.setOnClickListener(new LoginClickListener(LoginActivity.this));

        // The stored email is read with a null default, so the field is filled only when an email
        // was saved earlier.
        String email = SecurePrefs.getStringPref(this, AgentBase.KEY_EMAIL, null);
        if (email != null) {
            emailView.setText(email);
        }
    }

    public final void enableAsProvider(Context context) {
        Log.d(TAG, "enableAsProvider");

        // The component is named by its full class name as a string, so it must match a component
        // declared for this package; otherwise the call fails, and launchMainActivity's catch
        // turns that into an error toast.
        ComponentName componentName = new ComponentName(context.getPackageName(),
                "co.oblanix.business.app.TokyAsProvider");
        PackageManager pm = context.getPackageManager();

        // DONT_KILL_APP keeps the running process alive while the component state changes. The
        // enabled state stays in place after this activity finishes.
        pm.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * These static wrappers let listener and handler classes drive this activity and read its
     * fields without holding more than the activity reference.
     */
    public static void startLogin(LoginActivity activity) {
        activity.attemptLogin();
    }

    public static void openTokyScreen(LoginActivity activity) {
        activity.launchMainActivity();
    }

    public static ProgressDialog getProgressDialog(LoginActivity activity) {
        return activity.progressDialog;
    }

    public static TextView getEmailView(LoginActivity activity) {
        return activity.emailView;
    }

    public static TextView getPasswordView(LoginActivity activity) {
        return activity.passwordView;
    }

    public static Handler getHandler(LoginActivity activity) {
        return activity.handler;
    }

    /**
     * Analytics failures are logged and swallowed, so logging an event never interrupts the login
     * flow.
     */
    public void logEvent(String event, Bundle params) {
        try {
            analytics.logEvent(event, params);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
