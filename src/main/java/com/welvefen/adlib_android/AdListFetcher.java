/*
 * Downloads an XML document over HTTP and pulls ad data out of it, either as one key/value map
 * (fetchAdMap) or as three collections handed to an AdLoadCallback (fetchAds). Both methods set up
 * the connection the same way: the network type from AdRequestBuilder decides between a direct
 * connection and one through an HTTP proxy on port 80. Both read their tag and attribute names
 * from the static fields that the static initializer fills in. Each call opens, reads and closes
 * its own connection, so it blocks the calling thread until the download finishes, fails or times
 * out.
 */
package com.welvefen.adlib_android;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AdListFetcher {


    public static final String listTag;

    private static final String itemTag;

    public static final String subListTag;

    public static final String containerTag;

    public static final String adIdAttribute;

    public static final String nameAttribute;

    public static final String valueAttribute;

    public static final String keyAttribute;

    /**
     * Holds values by index, read only by the fetch methods: [0] an attribute name for sub-list
     * items that is also used as a map key, [1] the system ID passed to the XML parser, [2] the
     * proxy host and [3] the request URL.
     */
    private static final String[] encodedStrings;

    static {
        // Java runs this block before any static method of the class, so the fetch methods always
        // see every name filled in.
        adIdAttribute = decodeString(stringToChars(""));
        listTag = decodeString(stringToChars(""));
        itemTag = decodeString(stringToChars(""));
        nameAttribute = decodeString(stringToChars(""));
        keyAttribute = decodeString(stringToChars(""));
        containerTag = decodeString(stringToChars(""));
        valueAttribute = decodeString(stringToChars(""));
        subListTag = decodeString(stringToChars(""));
        encodedStrings = new String[]{decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars(""))};
    }

    /**
     * Rewrites the given chars in place by XORing each one with a key chosen by its position
     * modulo 5. Positions 0 to 3 use 48, 85, 30 and 54, and the default branch, position 4, uses
     * 98. For example, position 7 gives 7 % 5 = 2 and so key 30. The result is interned, so equal
     * names share one String instance.
     */
    private static String decodeString(final char[] chars) {
        for (int length = chars.length, i = 0; length > i; ++i) {
            final char[] target = chars;
            final int index = i;
            final int value = chars[i];
            int key = 0;
            pickKey:
            {
                switch (i % 5) {
                    default: {
                        key = 98;
                        break pickKey;
                    }
                    case 0: {
                        key = 48;
                        break pickKey;
                    }
                    case 1: {
                        key = 85;
                        break pickKey;
                    }
                    case 2: {
                        key = 30;
                        break pickKey;
                    }
                    case 3: {
                        key = 54;
                        // A plain break leaves the switch and therefore the labeled block too,
                        // which has the same effect as the other cases.
                        break;
                    }
                }
            }
            target[index] = (char) (value ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Copies the string into a new char array for decodeString. The char of a one-char input is
     * also XORed with 98 here, so that char passes through two keys in total.
     */
    private static char[] stringToChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final char[] target = charArray;
            final int index = 0;
            final int value = target[0];
            final int key = 98;
            target[index] = (char) (value ^ key);
        }
        return charArray;
    }

    /**
     * Any network, parse or cast error is swallowed by the catch, and the pairs stored up to that
     * point are still returned, possibly none. Callers therefore cannot tell a failed download
     * from an empty list.
     */
    public static HashMap<String, String> fetchAdMap(Context context) {
        final HashMap<String, String> map = new HashMap<String, String>();
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            final URL url = new URL(AdListFetcher.encodedStrings[3]);
            int networkType = AdRequestBuilder.getNetworkType(context);
            // Types 1 and 2 connect directly and type 3 goes through the proxy. For any other
            // value no connection is opened, getInputStream below throws on the null reference,
            // and an empty map comes back.
            if (networkType == 1 || networkType == 2) {
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // setFollowRedirects is static, so it changes the default for every
                // HttpURLConnection created later in the process, not only this one. The read
                // timeout of 1800000 ms is 30 minutes, and the connect timeout is 20 s.
                HttpURLConnection.setFollowRedirects(true);
                httpURLConnection.setConnectTimeout(20000);
                httpURLConnection.setReadTimeout(1800000);
            } else if (networkType == 3) {
                httpURLConnection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(AdListFetcher.encodedStrings[2], 80)));
                HttpURLConnection.setFollowRedirects(true);
                httpURLConnection.setConnectTimeout(20000);
                httpURLConnection.setReadTimeout(1800000);
            }
            inputStream = httpURLConnection.getInputStream();
            // getElementsByTagName searches all descendants in document order, so container
            // elements nested anywhere under the root are found. The second parse argument is the
            // system ID used to resolve relative URIs.
            final NodeList elementsByTagName = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream, AdListFetcher.encodedStrings[1]).getDocumentElement().getElementsByTagName(AdListFetcher.containerTag);
            int n = 0;
            while (n < elementsByTagName.getLength()) {
                final NodeList elementsByTagName2 = ((Element) elementsByTagName.item(n)).getElementsByTagName(AdListFetcher.itemTag);
                int i = 0;
                while (i < elementsByTagName2.getLength()) {
                    final Element element = (Element) elementsByTagName2.item(i);
                    // A key that appears twice keeps the value from its last occurrence in the
                    // document.
                    map.put(element.getAttribute(AdListFetcher.keyAttribute), element.getAttribute(AdListFetcher.valueAttribute));
                    ++i;
                }
                ++n;
            }
        } catch (Exception ex) {
            // the entries read so far are returned
        } finally {
            // This runs on success and failure alike, and it closes the stream before
            // disconnecting the connection.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return map;
    }

    /**
     * Reports only through the callback, on the calling thread: getAdSuccess runs once all three
     * passes are done, and getAdFailed runs if anything throws, including getAdSuccess itself.
     * Partial results are never passed on.
     */
    public static void fetchAds(final AdLoadCallback adLoadCallback, Context context) {
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            final ArrayList<String> list = new ArrayList<String>();
            final HashMap<String, String> map = new HashMap<String, String>();
            final HashMap<String, String> values = new HashMap<String, String>();
            final URL url = new URL(AdListFetcher.encodedStrings[3]);
            int networkType = AdRequestBuilder.getNetworkType(context);
            if (networkType == 1 || networkType == 2) {
                httpURLConnection = (HttpURLConnection) url.openConnection();
                HttpURLConnection.setFollowRedirects(true);
                httpURLConnection.setConnectTimeout(20000);
                httpURLConnection.setReadTimeout(1800000);
            } else if (networkType == 3) {
                httpURLConnection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(AdListFetcher.encodedStrings[2], 80)));
                HttpURLConnection.setFollowRedirects(true);
                httpURLConnection.setConnectTimeout(20000);
                httpURLConnection.setReadTimeout(1800000);
            }
            inputStream = httpURLConnection.getInputStream();
            final Element documentElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream, AdListFetcher.encodedStrings[1]).getDocumentElement();
            // First pass: collects the ad ID attribute of every item under every list element, in
            // document order, with duplicates kept.
            final NodeList elementsByTagName = documentElement.getElementsByTagName(AdListFetcher.listTag);
            for (int n = 0; n < elementsByTagName.getLength(); n++) {
                final NodeList items = ((Element) elementsByTagName.item(n)).getElementsByTagName(AdListFetcher.itemTag);
                for (int i = 0; i < items.getLength(); i++) {
                    list.add(((Element) items.item(i)).getAttribute(AdListFetcher.adIdAttribute));
                }
            }
            // Second pass: each item overwrites both entries, so the map ends up with the two
            // attribute values of the last item only, or stays empty when there are no items.
            final NodeList elementsByTagName2 = documentElement.getElementsByTagName(AdListFetcher.subListTag);
            for (int n = 0; n < elementsByTagName2.getLength(); n++) {
                final NodeList items = ((Element) elementsByTagName2.item(n)).getElementsByTagName(AdListFetcher.itemTag);
                for (int i = 0; i < items.getLength(); i++) {
                    final Element element = (Element) items.item(i);
                    map.put(AdListFetcher.nameAttribute, element.getAttribute(AdListFetcher.nameAttribute));
                    map.put(AdListFetcher.encodedStrings[0], element.getAttribute(AdListFetcher.encodedStrings[0]));
                }
            }
            // Third pass: the same key/value read as in fetchAdMap, so later duplicates overwrite
            // earlier ones.
            final NodeList elementsByTagName3 = documentElement.getElementsByTagName(AdListFetcher.containerTag);
            for (int n = 0; n < elementsByTagName3.getLength(); n++) {
                final NodeList items = ((Element) elementsByTagName3.item(n)).getElementsByTagName(AdListFetcher.itemTag);
                for (int i = 0; i < items.getLength(); i++) {
                    final Element element = (Element) items.item(i);
                    values.put(element.getAttribute(AdListFetcher.keyAttribute), element.getAttribute(AdListFetcher.valueAttribute));
                }
            }
            adLoadCallback.getAdSuccess(list, map, values);
        } catch (Exception ex) {
            adLoadCallback.getAdFailed();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }
}
