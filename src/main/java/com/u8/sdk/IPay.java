/*
 * Pay plugin contract: a method-support query and a PayParams pay request.
 */
package com.u8.sdk;

public interface IPay {
	boolean isSupportMethod(String method);
	void pay(PayParams params);
}
