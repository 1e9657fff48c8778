/*
 * Holds one integer status code, taken from the constructor's first argument.
 */
package com.welvovio.mobius.api;

public class StatusCode {

	public int code;
	
	public StatusCode(int code, int code1) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}

}
