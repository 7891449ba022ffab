/*
 * Joins the three parts with commas and no escaping; a null part appears as the text null.
 */
package com.zentavik.onestore;

/**
 * Builds the messages that go to Unity. Error messages carry no tag: the error code, message and
 * detail, joined by commas like the success payloads.
 */
public class MessageMaker {
	public static String toPaymentErrorMessage(String errorCode, String errorMessage, String detailMessage) {
		return errorCode + "," + errorMessage + "," + detailMessage;
	}
}
