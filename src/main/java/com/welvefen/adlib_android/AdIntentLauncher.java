package com.welvefen.adlib_android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.welvefen.download.DownloadConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

final class AdIntentLauncher {
   private static final String EMPTY = "";
   protected int actionType;
   protected int channel;
   protected int delay;
   private String sourceUrl;
   protected String imageUrl = null;
   protected String pageUrl;
   private String sessionId = null;
   private String tag = null;
   protected String targetUrl = null;
   private String adId = null;
   protected String title = null;
   protected String referrer = null;
   protected String trackingId;
   private AdLaunchListener listener;
   Intent intent;
   private JsonObject adCache;
   private Context context;
   private static final String[] strings;

   public AdIntentLauncher() {
   }

   public AdIntentLauncher(Context context) {
      this.context = context;
   }

   private void launchAd(long startTime) {
      boolean debug = SqliteOpenHelper.debugMode;
      int type = this.actionType;
      adCache = new JsonObject();
      String target = null;
      if(this.getDelay() != 0) {
         if(this.listener != null) {
            this.listener.onAdLoaded();
         }

         adCache = AdRequestBuilder.downloadParams(this.context, this.targetUrl);
         if(adCache == null) {
            if(this.listener != null) {
               this.listener.onAdFailed();
            }

            if(this.listener != null) {
               this.listener.onAdClosed();
            }

            AdLog.logWarning(strings[4]);
            return;
         }

         if(adCache.length() == 0) {
            AdLog.logWarning(strings[9] + this.targetUrl);
            if(debug) {
               AdLog.logWarning(strings[36] + adCache.toString());
            }
         } else {
            AdLog.logWarning(strings[36] + adCache.toString());
         }

         if(adCache.has(strings[31])) {
            if(this.listener != null) {
               this.listener.onAdFailed();
            }

            return;
         }

         if(adCache != null) {
            try {
               FileCache fileCache = FileCache.getInstance(this.context, DownloadConfig.getCacheName());
               if(adCache.has(strings[5])) {
                  fileCache.addAdWithSource(this, adCache.getString(strings[5]));
                  if(debug) {
                     fileCache.addAdWithSource(this, EMPTY);
                  }
               } else {
                  fileCache.addAdWithSource(this, EMPTY);
               }

               target = adCache.getString(strings[28]);

               try {
                  target = URLDecoder.decode(target, strings[10]);
               } catch (UnsupportedEncodingException e) {
                  e.printStackTrace();
               }

               adCache.put(strings[29], this.getSessionId());
               adCache.put(strings[16], Integer.valueOf(this.getDelay()).toString());
               adCache.put(strings[19], this.getTrackingId());
               adCache.put(strings[18], this.getPageUrl());
               adCache.put(strings[3], this.getAdId());
            } catch (JsonException e) {
               e.printStackTrace();
            }
         } else {
            target = null;
         }
      } else {
         target = this.targetUrl;
      }

      if(target != null && !EMPTY.equals(target)) {
         this.intent = new Intent();
         // On failure a handler stops the switch, except in debug mode where it falls through to the next one
         switch(type) {
         case 1:
         case 2:
            try {
               adCache.remove(strings[28]);
               this.intent = new Intent(this.context, AdActivity.class);
               this.intent.setData(Uri.parse(this.targetUrl));
               this.intent.putExtra(strings[13], target);
               this.intent.putExtra(strings[1], true);
               this.intent.putExtra(strings[6], adCache.toString());
               AdLog.logWarning(strings[15] + adCache.toString());
               break;
            } catch (NullPointerException e) {
               AdLog.logError(strings[34]);
               if(!debug) {
                  break;
               }
            }
         case 3:
            try {
               String name = EMPTY;
               if(adCache.has(strings[11])) {
                  name = adCache.getString(strings[11]);

                  try {
                     name = URLDecoder.decode(name, strings[10]);
                  } catch (UnsupportedEncodingException e) {
                     e.printStackTrace();
                  }
               }

               if(name != null) {
                  if(name.trim().length() == 0) {
                     name = strings[8];
                  }
               } else {
                  name = strings[8];
               }

               adCache.put(strings[16], Integer.valueOf(this.getDelay()).toString());
               adCache.remove(strings[28]);
               adCache.remove(strings[11]);
               if(startTime == -1L) {
                  startTime = this.getDelay();
               }

               AdLog.logWarning(strings[22] + Long.valueOf(System.currentTimeMillis() / 1000L));
               String requestUrlType2 = AdRequestBuilder.buildRequestUrl(this.context, 2, adCache, false, false);
               String requestUrlType3 = AdRequestBuilder.buildRequestUrl(this.context, 3, adCache, false, false);
               String queryString = AdRequestBuilder.buildQueryString(this.context, 0, new HashMap(), false, 0, false);
               if(this.listener != null) {
                  this.listener.sendAdData(this.context, target, Long.valueOf(this.getDelay()).toString(), name, adCache.toString(), requestUrlType2, requestUrlType3, queryString);
               }
               break;
            } catch (JsonException e) {
               e.printStackTrace();
               if(!debug) {
                  break;
               }
            }
         case 4:
         case 5:
         case 6:
         case 7:
         case 10:
         case 11:
            try {
               String trimmed = target.trim();
               this.intent.setAction(strings[7]);
               this.intent.setData(Uri.parse(trimmed));
               break;
            } catch (NullPointerException e) {
               e.printStackTrace();
               if(!debug) {
                  break;
               }
            }
         case 8:
            try {
               target = strings[26] + target;
               this.intent.setAction(strings[24]);
               this.intent.setData(Uri.parse(target));
               break;
            } catch (Exception e) {
               e.printStackTrace();
               if(!debug) {
                  break;
               }
            }
         case 9:
            String prefix;
            String suffix;
            if(target.contains(EMPTY)) {
               int separator = target.indexOf(EMPTY);
               prefix = target.substring(0, separator);
               suffix = target.substring(separator + 1);
            } else {
               suffix = strings[32];
               prefix = target;
            }

            try {
               this.intent.setAction(strings[7]);
               this.intent.setData(Uri.parse(strings[33] + prefix + EMPTY + suffix + strings[27]));
               break;
            } catch (Exception e) {
               e.printStackTrace();
               if(!debug) {
                  break;
               }
            }
         case 12:
            String dataPart = null;
            String extraPart = null;
            if(target.contains(EMPTY)) {
               int separator = target.indexOf(EMPTY);
               dataPart = target.substring(0, separator);
               extraPart = target.substring(separator + 1);
            }

            try {
               AdLog.logWarning(strings[30] + dataPart + strings[17] + extraPart);
               this.intent.setAction(strings[25]);
               this.intent.setData(Uri.parse(strings[12] + dataPart));
               this.intent.putExtra(strings[35], extraPart);
               break;
            } catch (Exception e) {
               e.printStackTrace();
               if(!debug) {
                  break;
               }
            }
         case 13:
            try {
               this.intent.setAction(strings[23]);
               String first = null;
               String third = null;
               String second = null;
               if(target.contains(EMPTY)) {
                  String[] parts = splitThreeParts(target);
                  first = parts[0];
                  second = parts[1];
                  third = parts[2];
               }
               this.intent.setData(Uri.parse(first));
               String[] firstOnly = new String[]{first};
               this.intent.putExtra(strings[21], firstOnly);
               this.intent.putExtra(strings[0], third);
               this.intent.putExtra(strings[20], second);
               this.intent.setType(strings[14]);
            } catch (Exception e) {
               e.printStackTrace();
            }
            break;
         default:
            break;
         }

         if(type != 3) {
            this.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
               this.context.startActivity(this.intent);
            } catch (Exception e) {
               e.printStackTrace();
               AdLog.logDebug(strings[2] + target);
            }
         }
      }

      if(this.listener != null) {
         this.listener.onAdFailed();
      }

   }

   static void launchAdFor(AdIntentLauncher launcher, long startTime) {
      launcher.launchAd(startTime);
   }

   private static String[] splitThreeParts(String value) {
      String[] parts = new String[3];
      int firstSeparator = value.indexOf(EMPTY);
      parts[0] = value.substring(0, firstSeparator);
      String rest = value.substring(firstSeparator + 1);
      int secondSeparator = rest.indexOf(EMPTY);
      parts[1] = rest.substring(0, secondSeparator);
      parts[2] = rest.substring(secondSeparator + 1);
      return parts;
   }

   private static String decodeChars(char[] chars) {
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 48;
            break;
         case 1:
            key = 3;
            break;
         case 2:
            key = 36;
            break;
         case 3:
            key = 92;
            break;
         default:
            key = 5;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      return (new String(chars)).intern();
   }

   private static char[] stringToChars(String value) {
      char[] chars = value.toCharArray();
      if(chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 5);
      }

      return chars;
   }

   public Context getContext() {
      return this.context;
   }

   protected synchronized String downloadToCache(Context requestContext, String url, String alternateUrl, boolean useCaches, boolean useAlternate) {
      String cachedUrl = null;
      InputStream stream = null;
      HttpURLConnection connection = null;
      if(FileUtils.isExternalStorageMounted()) {
         FileCache fileCache = FileCache.getInstance(this.context, DownloadConfig.getCacheName());
         if(!useAlternate) {
            if(fileCache.deleteFileAndRecord(url)) {
               return url;
            }

            if(url != null && url.length() != 0) {
               URL address;
               try {
                  address = new URL(url);
               } catch (MalformedURLException e) {
                  e.printStackTrace();
                  return cachedUrl;
               }

               try {
                  connection = (HttpURLConnection)address.openConnection();
                  connection.setConnectTimeout(20000);
                  connection.setReadTimeout(20000);
                  connection.setUseCaches(useCaches);
                  connection.setDoInput(true);
                  connection.setRequestProperty(strings[41], AdRequestBuilder.getUserAgent());
                  stream = connection.getInputStream();
                  int contentLength = connection.getContentLength();
                  if(contentLength >= 0) {
                     byte[] content = new byte[contentLength];
                     byte[] buffer = new byte[512];
                     int offset = 0;

                     while(true) {
                        int read = stream.read(buffer, 0, Math.min(buffer.length, content.length - offset));
                        if(read <= 0) {
                           String extension = url.substring(url.lastIndexOf(EMPTY));
                           String path = Environment.getExternalStorageDirectory() + strings[38] + strings[39] + EMPTY + FileUtils.hashHex(url) + extension;
                           FileUtils.saveBytesToFile(content, path);
                           fileCache.insertAndTrim(url, path);
                           cachedUrl = url;
                           break;
                        }

                        System.arraycopy(buffer, 0, content, offset, read);
                        offset += read;
                     }
                  }
               } catch (IOException e) {
                  AdLog.logInfo(strings[40] + url);
                  return null;
               } catch (Error e) {
                  return null;
               } finally {
                  if(stream != null) {
                     try {
                        stream.close();
                     } catch (IOException e) {
                        e.printStackTrace();
                     }
                  }

                  if(connection != null) {
                     connection.disconnect();
                  }
               }

               return cachedUrl;
            }

            return cachedUrl;
         }

         if(fileCache.deleteFileAndRecord(alternateUrl)) {
            return alternateUrl;
         }

         if(alternateUrl != null && alternateUrl.length() != 0) {
            URL address;
            try {
               address = new URL(alternateUrl);
            } catch (MalformedURLException e) {
               e.printStackTrace();
               return cachedUrl;
            }

            try {
               connection = (HttpURLConnection)address.openConnection();
               connection.setConnectTimeout(20000);
               connection.setReadTimeout(20000);
               connection.setUseCaches(useCaches);
               connection.setDoInput(true);
               connection.setRequestProperty(strings[41], AdRequestBuilder.getUserAgent());
               stream = connection.getInputStream();
               int contentLength = connection.getContentLength();
               if(contentLength >= 0) {
                  byte[] content = new byte[contentLength];
                  byte[] buffer = new byte[512];
                  int offset = 0;

                  while(true) {
                     int read = stream.read(buffer, 0, Math.min(buffer.length, content.length - offset));
                     if(read <= 0) {
                        String extension = alternateUrl.substring(alternateUrl.lastIndexOf(EMPTY));
                        String path = Environment.getExternalStorageDirectory() + strings[38] + strings[39] + EMPTY + FileUtils.hashHex(alternateUrl) + extension;
                        FileUtils.saveBytesToFile(content, path);
                        fileCache.insertAndTrim(alternateUrl, path);
                        cachedUrl = alternateUrl;
                        break;
                     }

                     System.arraycopy(buffer, 0, content, offset, read);
                     offset += read;
                  }
               }
            } catch (IOException e) {
               AdLog.logInfo(strings[40] + alternateUrl);
               return null;
            } catch (Error e) {
               return null;
            } finally {
               if(stream != null) {
                  try {
                     stream.close();
                  } catch (IOException e) {
                     e.printStackTrace();
                  }
               }

               if(connection != null) {
                  connection.disconnect();
               }
            }

            return cachedUrl;
         }

         return cachedUrl;
      }

      return cachedUrl;
   }

   public void setDelay(int delay) {
      this.delay = delay;
   }

   public void setContext(Context context) {
      this.context = context;
   }

   public void setListener(AdLaunchListener listener) {
      this.listener = listener;
   }

   public void setAdId(String adId) {
      this.adId = adId;
   }

   public int getDelay() {
      return this.delay;
   }

   public void setActionType(int actionType) {
      this.actionType = actionType;
   }

   public void startLoading(long startTime) {
      if(this.targetUrl != null) {
         if(!EMPTY.equals(this.targetUrl)) {
            if(this.actionType == 3 && !FileUtils.isExternalStorageMounted()) {
               Toast.makeText(this.context, strings[37], Toast.LENGTH_SHORT).show();
               return;
            }

            (new LoadThread(this)).start();
         }
      }
   }

   public void setPageUrl(String pageUrl) {
      this.pageUrl = pageUrl;
   }

   public String getAdId() {
      return this.adId;
   }

   public void setActionTypeAndChannel(int channel) {
      this.channel = channel;
   }

   public void setTrackingId(String trackingId) {
      this.trackingId = trackingId;
   }

   public String getPageUrl() {
      return this.pageUrl;
   }

   public void setSessionId(String sessionId) {
      this.sessionId = sessionId;
   }

   public String getTrackingId() {
      return this.trackingId;
   }

   public void setTag(String tag) {
      this.tag = tag;
   }

   public String getSessionId() {
      return this.sessionId;
   }

   protected void setTitle(String title) {
      this.title = title;
   }

   public String getTag() {
      return this.tag;
   }

   protected void setSourceUrl(String sourceUrl) {
      this.sourceUrl = sourceUrl;
   }

   protected String getSourceUrl() {
      return this.sourceUrl;
   }

   public void setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
   }

   public String getTitle() {
      return this.title;
   }

   public void setTargetUrl(String targetUrl) {
      this.targetUrl = targetUrl;
   }

   public String getReferrer() {
      return this.referrer;
   }

   public void setReferrer(String referrer) {
      this.referrer = referrer;
   }

   public String getImageUrl() {
      return this.imageUrl;
   }

   public String getTargetUrl() {
      return this.targetUrl;
   }

   public int getActionType() {
      return this.actionType;
   }

   public int getChannel() {
      return this.channel;
   }

   public long now() {
      return System.currentTimeMillis();
   }

   public void startLoad() {
      this.startLoading(-1L);
   }

   public AdLaunchListener getListener() {
      return this.listener;
   }

   @Override
   public String toString() {
      return this.getTitle();
   }

   @Override
   public boolean equals(Object other) {
      boolean equal;
      if(other instanceof AdIntentLauncher) {
         equal = this.toString() == null ? ((AdIntentLauncher)other).toString() == null : this.toString().equals(((AdIntentLauncher)other).toString());
      } else {
         equal = false;
      }

      return equal;
   }

   @Override
   public int hashCode() {
      return this.toString() == null ? 0 : this.toString().hashCode();
   }

   static {
      strings = new String[]{decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")),
            decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")),
            decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")),
            decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")),
            decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")),
            decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")),
            decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars(""))};
   }
}
