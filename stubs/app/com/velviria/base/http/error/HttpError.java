/* Stand-in for the maker's HTTP library (com.velviria.base.http.error.HttpError): why a request
 * failed, as a message. */
package com.velviria.base.http.error;

public class HttpError {

    private String errorMessage = "";

    public HttpError() {
    }

    public HttpError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
