// Stand-in for the Umeng update SDK: the details of an update; there is never one.
package com.umeng.update;

public class UpdateResponse {
}
