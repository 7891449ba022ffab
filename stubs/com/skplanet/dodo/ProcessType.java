package com.skplanet.dodo;

/** Stand-in for the ONE store IAP SDK's process type (see IapPlugin): whether the store may show its UI. */
public enum ProcessType {
	FOREGROUND_IF_NEEDED, BACKGROUND_ONLY
}
