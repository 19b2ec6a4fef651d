/*
 * A single static slot for the latest avatar photo; null until set.
 */
package com.evvatec.tsxz.ui;

import java.io.File;

/**
 * Holds the picture the user last took for the avatar; MainActivity shows it when set.
 */
public class TakePhotoActivity {

	public static File picture;
}
