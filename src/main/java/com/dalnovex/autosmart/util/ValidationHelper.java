package com.dalnovex.autosmart.util;

import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Field checks for the forms. Amounts, numbers, phone numbers and SSNs are checked with the
 * screens' display formatting ("$1,234", "555-123-4567", "123-45-6789") stripped.
 */
public class ValidationHelper {

	public static boolean editTextHasValue(EditText editText) {
		return Common.GetEditTextValue(editText).length() > 0;
	}

	public static boolean textViewHasValue(TextView textView) {
		return Common.GetTextViewValue(textView).length() > 0;
	}

	// Whole amounts above 0, as the screens parse them with Integer.parseInt.
	public static boolean isValidAmount(String amount) {
		String value = FormatHelper.stripFormatting(amount);
		return value.matches("[0-9]{1,9}") && Integer.parseInt(value) > 0;
	}

	public static boolean isValidNumber(String number) {
		return FormatHelper.stripFormatting(number).matches("[0-9]{1,9}");
	}

	// A percentage such as "7.5"; 0 is allowed, the calculators replace it with a small rate.
	public static boolean isValidInterestRate(String rate) {
		return rate.matches("[0-9]+(\\.[0-9]*)?|\\.[0-9]+");
	}

	public static boolean isValidEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean isValidPhoneNumber(String phoneNumber) {
		return FormatHelper.stripFormatting(phoneNumber).matches("[0-9]{10}");
	}

	public static boolean isValidSSN(String ssn) {
		return FormatHelper.stripFormatting(ssn).matches("[0-9]{9}");
	}

	public static boolean isValidZipCode(String zipCode) {
		return zipCode.matches("[0-9]{5}");
	}

	public static boolean isValidVIN(String vin) {
		return vin.matches("[A-Za-z0-9]{17}");
	}

	// 0 (or less) means no credit union was chosen.
	public static boolean isValidCUSelection(int creditUnionId) {
		return creditUnionId > 0;
	}
}
