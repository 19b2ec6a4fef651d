// Stand-in for the Umeng update SDK: the details of an update, here the newer version.
package com.umeng.update;

public class UpdateResponse {
	/** The latest versionCode, as the setting gives it. */
	public final String version;

	public UpdateResponse(String version) {
		this.version = version;
	}
}
