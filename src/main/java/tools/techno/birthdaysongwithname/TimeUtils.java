/*
 * Holds a nested constant for one minute in milliseconds, 60000.
 */
package tools.techno.birthdaysongwithname;

public class TimeUtils
{
	private static String key;

	public class MilliSeconds
	{
		public static final int ONE_MINUTE = 60000;
	}

}
