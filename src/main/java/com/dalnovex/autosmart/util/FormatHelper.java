package com.dalnovex.autosmart.util;

import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Converts input text between display formatting and bare digits.
 */
public class FormatHelper {
	public static void stripFormattingEditText(EditText editText) {
		editText.setText(stripFormatting(Common.GetEditTextValue(editText)));
	}

	public static void stripFormattingWithSelectionEditText(EditText editText) {
		stripFormattingEditText(editText);
		// setText resets the selection, so the cursor is moved back to the end.
		editText.setSelection(editText.getText().length());
	}

	public static void stripFormattingTextView(TextView textView) {
		textView.setText(stripFormatting(Common.GetTextViewValue(textView)));
	}
	
	/**
	 * "$1,234" becomes "1234" and "(555) 123-4567" becomes "5551234567". The minus sign is removed
	 * too, so "-5" becomes "5". The input must not be null.
	 */
	public static String stripFormatting(String originalValue) {
		String value = originalValue.replace("$", "");
		value = value.replace(",", "");
		value = value.replace("-", "");
		value = value.replace("(", "");
		value = value.replace(")", "");
		value = value.replace(" ", "");
		
		return value;
	}
	
	/**
	 * Types 0 and 1 parse the text as a double and throw NumberFormatException on non-numeric
	 * text. They show no decimals and round half-even, so 1234.5 becomes "$1,234". Unknown types
	 * return the input unchanged.
	 */
	public static String addFormatting(String originalValue, int formatType) {
		String formattedValue = originalValue;

		// Check to ensure originalValue has proper values before formatting
		if (originalValue != null && originalValue.length() != 0)
		{
			switch (formatType) {
			case AppData.CURRENCY_FORMAT: {
				DecimalFormat decimalFormatter = new DecimalFormat(
						"$###,###,###");
				originalValue = decimalFormatter.format(Double
						.parseDouble(originalValue));
				formattedValue = originalValue;
				
				break;
			}
			
			case AppData.NUMBER_FORMAT:
			{
				NumberFormat numberFormatter = new DecimalFormat(
				"###,###,###");
				
				originalValue = numberFormatter.format(Double
				.parseDouble(originalValue));
				
				formattedValue = originalValue;
				
				break;
			}
			
			case AppData.PHONE_FORMAT: {
				// Applied only at exactly 10 characters, e.g. "5551234567" becomes "555-123-4567".
				// Other lengths pass through.
				if (originalValue.length() == 10)
				{
					formattedValue = originalValue.substring(0, 3) + "-" + originalValue.substring(3, 6) + "-"
							+ originalValue.substring(6, 10);
				}
				
				break;
			}
			
			case AppData.SSN_FORMAT:
			{
				// Applied only at exactly 9 characters, split 3-2-4. Other lengths pass through.
				if (originalValue.length() == 9)
				{
					formattedValue = originalValue.substring(0, 3) + "-" + originalValue.substring(3, 5) + "-"
							+ originalValue.substring(5, 9);
				}
				
				break;
			}
			}
		}

		return formattedValue;
	}
	
	/*
	 * This method will add formatting to currency or numbers with commas like $XX,XXX,XXX and XXX,XXX, also phone number 
	 * XXX-XXX-XXXX, SSN field XXX-XX-XXXX depending on the passed in formatType flag. Formatting will only be applied if 
	 * originalValue has length greater then 0 (that is user input some data in the original editText field). Check: 
	 * originalValue.length() != 0 
	 */
	public static void addFormattingEditText(EditText editText, int formatType) {
		editText.setText(addFormatting(Common.GetEditTextValue(editText), formatType));
	}

	/*
	 * This method will add formatting to currency or numbers with commas.  It will only be applied if 
	 * originalValue has length greater then 0 (that is user input some data in the original editText field).
	 */
	public static void addFormattingTextView(TextView textView, int formatType) {
		textView.setText(addFormatting(Common.GetTextViewValue(textView), formatType));
	}
}
