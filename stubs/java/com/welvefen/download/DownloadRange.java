// Stand-in for the ad service's download block record: plain, called members only.
package com.welvefen.download;

public class DownloadRange {
	public int id;
	public int startPos;
	public int endPos;
	public int completeSize;
}
