// Stand-in for the ad service's download list entry: plain, called members only.
package com.welvefen.download;

public class DownloadItem {
}
