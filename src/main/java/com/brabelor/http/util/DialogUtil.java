/*
 * Shows simple modal alert dialogs through one shared instance: getInsance stores the caller's
 * Context in a static field, and each show method builds its dialog on whichever Context was
 * stored last.
 */
package com.brabelor.http.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
  
  public static DialogUtil sDialogUtil;
  /**
   * Overwritten on every getInsance call, so a later caller's Context replaces an earlier one for
   * all dialogs shown afterwards.
   */
  public static Context sContext;

  public static DialogUtil getInsance(Context context) {
    if (sDialogUtil == null) {
      sDialogUtil = new DialogUtil();
    }
    
    sContext = context;
    
    return sDialogUtil;
  }
  
  /**
   * The message is a string resource id, and setCancelable(false) means only the two buttons can
   * close it.
   */
  public void showMessageConfirm(int message, DialogInterface.OnClickListener yesListener, 
      DialogInterface.OnClickListener noListener) {
    
    AlertDialog alertDialog = new AlertDialog.Builder(sContext)
      .setMessage(message)
      .setPositiveButton("OK", yesListener)
      .setNegativeButton("Cancel", noListener)
      .setCancelable(false)
      .create();
    
    alertDialog.show();
  }
  
  public void showMessageOK(int message, DialogInterface.OnClickListener yesListener) {
    AlertDialog alertDialog = new AlertDialog.Builder(sContext)
      .setMessage(message)
      .setPositiveButton("OK", yesListener)
      .create();
    
    alertDialog.show();
  }
  
  /**
   * Unlike the resource-id overload, this one stays cancelable, so back can close it without
   * either listener running.
   */
  public void showMessageConfirm(String message, DialogInterface.OnClickListener yesListener, 
      DialogInterface.OnClickListener noListener) {
    AlertDialog alertDialog = new AlertDialog.Builder(sContext)
      .setMessage(message)
      .setPositiveButton("OK", yesListener)
      .setNegativeButton("Cancel", noListener)
      .create();
    
    alertDialog.show();
  }
}
