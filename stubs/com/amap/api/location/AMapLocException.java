// Stand-in for the AMap location SDK's AMapLocException: the error code of a location or weather answer (0 = success).
package com.amap.api.location;

public class AMapLocException {
	private final int errorCode;

	AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
