/*
 * Checks that an EditText holds non-blank text, clearing its previous error and setting "Required"
 * when it is blank.
 */
package tools.techno.birthdaysongwithname;

import android.widget.EditText;

public class RegexValiations
{
	private static final String REQUIRED_MSG = "Required";
	public static boolean hasText(EditText editText)
	{
		String text = editText.getText().toString().trim();
		editText.setError(null);
		if (text.length() == 0)
		{
			editText.setError(REQUIRED_MSG);
			return false;
		}

		return true;
	}

}
