package com.skplanet.dodo;

/** Stand-in for the ONE store IAP SDK's response (see IapPlugin): the JSON content of an answer. */
public class IapResponse {
	private final String content;

	public IapResponse(String content) {
		this.content = content;
	}

	public String getContentToString() {
		return content;
	}
}
