package tools.techno.birthdaysongwithname.util;

import tools.techno.birthdaysongwithname.TimeUtils;

public class utils
{
	/**
	 * Timer text of a millisecond count: "m:ss", or "h:mm:ss" from one hour, e.g. 90000 gives "1:30".
	 */
	public static String milliSecondsToTimer(long milliseconds)
	{
		long hours = milliseconds / 3600000;
		long minutes = milliseconds % 3600000 / TimeUtils.MilliSeconds.ONE_MINUTE;
		long seconds = milliseconds % TimeUtils.MilliSeconds.ONE_MINUTE / 1000;
		String secondsString = (seconds < 10 ? "0" : "") + seconds;
		if (hours > 0)
		{
			return hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + secondsString;
		}
		return minutes + ":" + secondsString;
	}

	/**
	 * The whole percent of totalDuration that currentDuration has played.
	 */
	public static int getProgressPercentage(long currentDuration, long totalDuration)
	{
		return (int) (currentDuration * 100.0 / totalDuration);
	}

	/**
	 * The position in milliseconds at progress percent of totalDuration.
	 */
	public static int progressToTimer(int progress, int totalDuration)
	{
		return (int) (progress / 100.0 * totalDuration);
	}
}
