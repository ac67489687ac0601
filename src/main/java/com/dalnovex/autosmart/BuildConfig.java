package com.dalnovex.autosmart;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
