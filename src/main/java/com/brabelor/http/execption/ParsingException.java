/*
 * A checked exception with no behavior of its own: each of its four constructors hands the message
 * and cause straight to Exception, so callers must catch or declare it.
 */
package com.brabelor.http.execption;

public class ParsingException extends Exception {

  public static final long serialVersionUID = -3111076013515881449L;

  public ParsingException() {
    super();
  }
  
  public ParsingException(String message, Throwable cause) {
    super(message, cause);
  }
  
  public ParsingException(String detailMessage) {
    super(detailMessage);
  }
  
  public ParsingException(Throwable cause) {
    super(cause);
  }
}
