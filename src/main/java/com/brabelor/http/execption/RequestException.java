/*
 * A checked exception with no state or logic beyond Exception's; its four constructors only
 * forward an optional message and cause, and callers must catch or declare it.
 */
package com.brabelor.http.execption;

public class RequestException extends Exception {

  public static final long serialVersionUID = -6566944619156007657L;

  public RequestException() {
    super();
  }
  
  public RequestException(String message, Throwable cause) {
    super(message, cause);
  }
  
  public RequestException(String detailMessage) {
    super(detailMessage);
  }
  
  public RequestException(Throwable cause) {
    super(cause);
  }
  
}
