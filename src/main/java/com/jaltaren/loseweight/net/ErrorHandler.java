package com.jaltaren.loseweight.net;

import android.widget.Toast;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.base.AppContext;

import java.io.IOException;

import retrofit2.Response;

/**
 * Turns failed responses and errors into exceptions and messages.
 */
public class ErrorHandler {

    /**
     * A failed response as an exception, so that Rx routes it to onError.
     */
    public static class ApiException extends RuntimeException {
        public final APIError error;

        public ApiException(APIError error) {
            super(error.getMessage());
            this.error = error;
        }
    }

    /**
     * Throws the response's error when it failed.
     */
    public static void checkResponse(Response<?> response) {
        if (!response.isSuccess()) {
            throw fromResponse(response);
        }
    }

    public static ApiException fromResponse(Response<?> response) {
        return fromError(ApiClient.parseError(response));
    }

    public static ApiException fromError(APIError error) {
        return new ApiException(error);
    }

    /**
     * Shows the error of a failed response; a successful one is left alone.
     */
    public static void handleErrorResponse(Response<?> response) {
        if (!response.isSuccess()) {
            Toast.makeText(AppContext.getInstance(), ApiClient.parseError(response).getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The server's code of an error, or APIError.INVALID_CODE for another error.
     */
    public static int getCode(Throwable e) {
        return e instanceof ApiException ? ((ApiException) e).error.getCode() : APIError.INVALID_CODE;
    }

    public static String getErrorMessage(Throwable e) {
        if (e instanceof ApiException) {
            return ((ApiException) e).error.getMessage();
        }
        return AppContext.getInstance().getString(getErrorResId(e));
    }

    /**
     * A message for an error that has no server message: the network's or an unknown one.
     */
    public static int getErrorResId(Throwable e) {
        return e instanceof IOException ? R.string.str_network_error : R.string.str_unknown_error;
    }
}
