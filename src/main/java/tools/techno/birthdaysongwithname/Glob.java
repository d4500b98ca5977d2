package tools.techno.birthdaysongwithname;

public class Glob
{
	public static String app_name = "Birthday Song With Name";
	/**
	 * The store link without the package name, which callers append.
	 */
	public static String app_link = "https://play.google.com/store/apps/details?id=";
}
