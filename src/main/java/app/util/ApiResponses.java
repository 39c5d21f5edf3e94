/*
 * Turns Ion JSON responses into results or typed exceptions. checkResponse maps the HTTP status to
 * one exception class per handled code and tracks consecutive 401s in SecurePrefs. The extract and
 * flag helpers call it first, then read one field from the JSON body. extractJsonField also
 * demands a true "success" flag, while extractJsonValue and getJsonFlag do not, and a null context
 * skips all counter and logout handling.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import co.oblanix.business.app.TokyActivity;

import app.prefs.SecurePrefs;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Response;

import java.security.InvalidParameterException;

public class ApiResponses {
	public static final String TAG = AppUtils.class.getSimpleName();

	/**
	 * Thrown for a body whose success flag is missing or false, and for any status code
	 * checkResponse does not handle.
	 */
	public static class ApiError extends Exception {
		public ApiError(String message) {
			super(message);
		}
	}

	public static class UnauthorizedException extends Exception {
		public UnauthorizedException(String message) {
			super(message);
		}
	}

	public static class ForbiddenException extends Exception {
		public ForbiddenException(String message) {
			super(message);
		}
	}

	public static class ConflictException extends Exception {
		public ConflictException(String message) {
			super(message);
		}
	}

	public static class NotFoundException extends Exception {
		public NotFoundException(String message) {
			super(message);
		}
	}

	public static class ServerErrorException extends Exception {
		public ServerErrorException(String message) {
			super(message);
		}
	}

	public static class NotAcceptableException extends Exception {
		public NotAcceptableException(String message) {
			super(message);
		}
	}

	public static class TeapotException extends Exception {
		public TeapotException (String message) {
			super(message);
		}
	}

	public static class SessionExpiredException extends Exception {
		public SessionExpiredException(String message) {
			super(message);
		}
	}


	/**
	 * Reads fieldName as a JSON object, after the status and success checks of extractJsonField.
	 */
	public static Object getJsonField(Response<JsonObject> response, String fieldName, Context context) throws Exception {
		return extractJsonField(response, fieldName, false, context);
	}

	/**
	 * Returns null when the field is absent or JSON null; otherwise a JsonArray when onlyOK is
	 * true and a JsonObject when it is false.
	 */
	public static Object extractJsonField(Response<JsonObject> response, String fieldName, boolean onlyOK, Context context) throws UnauthorizedException, Exception {
		checkResponse(response.getHeaders(), context);

		JsonObject jsonObject = response.getResult();
		if (jsonObject == null) {
			throw new InvalidParameterException("json response cannot be null");
		}

		// Verify if the api call was successful
		if (!jsonObject.has("success") || !jsonObject.get("success").getAsBoolean()) {
			// A missing message gives an ApiError whose message is null.
			throw new ApiError(jsonObject.has("message") ? jsonObject.get("message").getAsString() : null);
		}

		if (!jsonObject.has(fieldName) || jsonObject.get(fieldName).isJsonNull()) {
			return null;
		}

		if (onlyOK) {
			return jsonObject.getAsJsonArray(fieldName);
		}

		return jsonObject.getAsJsonObject(fieldName);
	}

	/**
	 * Any 2xx returns normally. Each handled error code throws its own exception carrying the
	 * X-Status-Reason header, and every other code, such as 400 or a 3xx, throws ApiError with the
	 * status message.
	 */
	public static void checkResponse(HeadersResponse okresponse, Context context) throws Exception {
		int statusCode = okresponse.code();

		if ((statusCode >= 200) && (statusCode <= 299)) {
			if (context != null) {
				// The counter is kept as a string, so it is parsed here; any success resets it, so
				// only consecutive 401s count.
				int authErrorsCount = Integer.valueOf(SecurePrefs.getStringPref(context, "api_auth_errors_counter", "0"));
				if (authErrorsCount != 0) {
					// Writing only when the counter is non-zero avoids a prefs write on every
					// successful call.
					SecurePrefs.setStringPref(context, "api_auth_errors_counter", "0");
				}
			}

			return;
		}

		String xstatus = okresponse.getHeaders().get("X-Status-Reason");

		if (statusCode == 401) {
			if (context != null) {
				int authErrorsCount = Integer.valueOf(SecurePrefs.getStringPref(context, "api_auth_errors_counter", "0"));
				authErrorsCount++;
				SecurePrefs.setStringPref(context, "api_auth_errors_counter", String.valueOf(authErrorsCount));

				// Example: five 401s in a row leave the counter at 5 with no logout; the sixth
				// makes it 6 and launches the activity with force_logout, and each further 401
				// does so again until a 2xx resets the counter.
				if (authErrorsCount > 5) {
					// force logout
					try {
						Intent intent = new Intent(context, TokyActivity.class);
						intent.putExtra("force_logout", true);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} catch (Exception e) {
						Log.e(TAG, e.getMessage(), e);
					}
				}
			}

			throw new UnauthorizedException(xstatus);
		}

		if (statusCode == 403) {
			throw new ForbiddenException(xstatus);
		}

		if (statusCode == 404) {
			throw new NotFoundException(xstatus);
		}

		if (statusCode == 406) {
			throw new NotAcceptableException(xstatus);
		}

		if (statusCode == 409) {
			throw new ConflictException(xstatus);
		}

		if (statusCode == 418) {
			throw new TeapotException(xstatus);
		}

		if (statusCode == 419) {
			throw new SessionExpiredException(xstatus);
		}

		if (statusCode == 500) {
			ServerErrorException exception = new ServerErrorException(xstatus);
			// Only a 500 is reported to Crashlytics before it is thrown.
			FirebaseCrashlytics.getInstance().recordException(exception);
			throw exception;
		}

		throw new ApiError("Invalid response code [" + okresponse.message() + "]");
	}

	/**
	 * Unlike extractJsonField, this does not require success to be true; a missing or JSON-null
	 * field yields false.
	 */
	public static Boolean getJsonFlag(Response<JsonObject> response, String fieldName, Context context) throws Exception {
		checkResponse(response.getHeaders(), context);

		JsonObject jsonObject = response.getResult();
		if (jsonObject == null) {
			throw new InvalidParameterException("json response cannot be null");
		}

		if (!jsonObject.has(fieldName) || jsonObject.get(fieldName).isJsonNull()) {
			return false;
		}


		return jsonObject.get(fieldName).getAsBoolean();
	}


	/**
	 * Returns the body's success flag, or false when it is absent, once checkResponse has passed.
	 */
	public static Boolean isSuccess(Response<JsonObject> response, Context context) throws Exception {
		return getJsonFlag(response, "success", context);
	}

	/**
	 * Same as extractJsonField without the success-flag check, so a body with success false still
	 * yields the field.
	 */
	public static Object extractJsonValue(Response<JsonObject> response, String fieldName, boolean onlyOK, Context context) throws UnauthorizedException, Exception {
		checkResponse(response.getHeaders(), context);

		JsonObject jsonObject = response.getResult();
		if (jsonObject == null) {
			throw new InvalidParameterException("json response cannot be null");
		}

		if (!jsonObject.has(fieldName) || jsonObject.get(fieldName).isJsonNull()) {
			return null;
		}

		if (onlyOK) {
			return jsonObject.getAsJsonArray(fieldName);
		}

		return jsonObject.getAsJsonObject(fieldName);
	}
}
