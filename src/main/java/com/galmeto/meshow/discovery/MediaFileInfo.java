/*
 * Plain holder pairing a File with its width and height.
 */
package com.galmeto.meshow.discovery;

import java.io.File;

public class MediaFileInfo {
	public File file;
	public int width;
	public int height;
}
