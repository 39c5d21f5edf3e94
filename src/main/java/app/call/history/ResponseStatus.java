/*
 * Status code and message attached to a call record. isOk holds only for the string code "200",
 * and a null code throws there.
 */
package app.call.history;

import java.io.Serializable;

public class ResponseStatus implements Serializable {
    public String code;
    public String message;

    public ResponseStatus(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return this.code;
    }

    public Boolean isOk() {
        return (this.code.equals("200"));
    }
}
