/*
 * Keeps the static switch and log type read by createLog, which returns at once while the switch
 * is off and otherwise joins the exception text to the message, then branches on type and level
 * without writing any output.
 */
package com.torbebex.ad;

public class TorbebexLogger
{
	public enum LogTypes
	{
		None, Default, Detail
	}
	public enum LogLevels
	{
		Verbose, Debug, Info, Warn, Error
	}

	public static final String TAG = "torbebex";

	private static LogTypes logTypes = LogTypes.Default;
	/**
	 * Starts false, so every createLog call returns immediately until setLogSwitch(true) is
	 * called.
	 */
	private static boolean logSwitch = false;

	public static void createLog(LogLevels level, String TAG, String message, String exception)
	{
		if (!isLogSwitch())
		{
			return;
		}

		if (message != "" && exception != "")
		{
			message += " | " + exception;
		}

		// 로그 출력 없이 로그 타입과 레벨만 확인
		switch (getLogTypes())
		{
			case None:
				break;
			case Default:
			case Detail:
				switch (level)
				{
					case Verbose:
					case Debug:
					case Info:
					case Warn:
					case Error:
						break;
				}
				break;
		}
	}

	public static LogTypes getLogTypes()
	{
		return logTypes;
	}

	public static boolean isLogSwitch()
	{
		return logSwitch;
	}

	public static void setLogSwitch(boolean logSwitch)
	{
		TorbebexLogger.logSwitch = logSwitch;
	}

	public static void setLogTypes(LogTypes logTypes)
	{
		TorbebexLogger.logTypes = logTypes;
	}
}
