/*
 * Plain mutable holder for one video's id, size, path, title and duration.
 */
package com.evvatec.tsxz.tools.thirdtools;

public class VideoEntity {
	public int ID;
	public int size;
	public String filePath;
	public String title;
	public int duration;

}
