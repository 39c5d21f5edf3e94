package callbacks;

import com.koushikdutta.async.future.FutureCallback;

/**
 * A request callback that is handed to Ion as its FutureCallback: the completion goes to onResult
 * with the same error and result.
 */
public interface ResultCallback<T> extends FutureCallback<T> {

    void onResult(Exception e, T result);

    @Override
    default void onCompleted(Exception e, T result) {
        onResult(e, result);
    }
}
