/*
 * Checks RegexValiations.hasText on a real EditText: input that is only blank fails and sets the
 * "Required" error.
 */
package tools.techno.birthdaysongwithname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegexValiationsTest
{
	@Test
	public void textPassesAndBlankTextIsRequired()
	{
		EditText editText = new EditText(RuntimeEnvironment.getApplication());

		// Three spaces count as blank, so whitespace is ignored.
		editText.setText("   ");
		assertFalse(RegexValiations.hasText(editText));
		assertEquals("Required", editText.getError().toString());

		// Text with spaces around it passes, and the earlier error is cleared to null.
		editText.setText(" Anna ");
		assertTrue(RegexValiations.hasText(editText));
		assertNull(editText.getError());
	}
}
