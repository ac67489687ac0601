package com.dalnovex.autosmart.util;

/**
 * Base64 for the photo uploads, handed on to the platform's encoder (one line, no breaks).
 */
public class Base64 {
	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
