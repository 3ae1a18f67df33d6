package com.torbebex.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * State the touch icon ads share across screens: the category list and the rolling position.
 */
public class TorbebexTouchIconHelper {
	public static boolean isFirst = true;
	public static int adsRolling = 0;
	public static int adsCnt = 0;
	public static int randomIcon = 0;
	public static List<TorbebexTouchIconAdInfo> torbebexTouchIconAdInfoList = new ArrayList<TorbebexTouchIconAdInfo>();
}
