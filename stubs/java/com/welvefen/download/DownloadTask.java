// Stand-in for the ad service's download task record: plain, called members only.
package com.welvefen.download;

public class DownloadTask {
	public int id;
	public int startPos;
	public int endPos;
	public int completeSize;
	public String url;
	public String title;
	public String subtitle;
	public String path;
	public String name;
	public String label;
	public String detail;
	public String tag;
	public String extra;
	public String fileName;
}
