/*
 * Holds two values built by Downloader.getDownloaderInfors. fileSize may be 0 or -1 when the size
 * could not be learned.
 */
package net.bradavo.show;

// Size of an offer's file and how much of it is on disk.
public class LoadInfo {

	private int fileSize;
	private int complete;

	public LoadInfo(int fileSize, int complete) {
		this.fileSize = fileSize;
		this.complete = complete;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getComplete() {
		return complete;
	}
}
