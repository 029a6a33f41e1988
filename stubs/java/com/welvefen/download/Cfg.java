// Stand-in for the ad service's download settings: plain, called members only.
package com.welvefen.download;

public class Cfg {
}
