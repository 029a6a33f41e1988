/*
 * Builds and runs an ad banner view. The constructor records shared state and calls setupAd, which
 * builds the child views. In display mode 0 that is an image, title and summary text, a progress
 * bar and a logo; in any other mode it is one full-area image, animated or video content. Touch
 * and key events go through setPressed and handleClick, which either show a gray overlay that a
 * timer removes after 10 seconds, or close the ad through its listener and call
 * adInfo.startLoad(). Callbacks from AdIntentLauncher are moved to the UI thread by posted
 * runnables or by messages to the handler. Static fields such as instance, appContext,
 * overlayLayout, container and progressBar are shared by every banner, so the most recently built
 * one wins.
 */
package com.welvefen.adlib_android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.method.SingleLineTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.welvefen.download.DownloadHelper;
import com.welvefen.download.DownloadManager;
import com.welvefen.download.Downloader;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Timer;

/**
 * Receives launch callbacks from its AdIntentLauncher through AdLaunchListener. It listens to
 * touches on its own contentLayout child, not on the banner itself, which is why onTouch compares
 * the view it gets against contentLayout.
 */
final class AdBannerView extends RelativeLayout implements AdLaunchListener, View.OnTouchListener {
    /**
     * What codes for handler messages. This class itself sends only MSG_AD_DATA (from sendAdData)
     * and MSG_AD_CLOSED (from onAdClosed); AdMessageHandler tells them apart by these values.
     */
    public static final int MSG_AD_LOADED = 11100;
    public static final int MSG_AD_FAILED = 11200;
    public static final int MSG_AD_CLOSED = 11300;
    public static final int MSG_AD_DATA = 11400;
    /**
     * Fraction of the height that gets the gradient. For a 50 px high banner the split falls at
     * row 21 (50 × 0.4375 = 21.875, truncated).
     */
    private static final double GRADIENT_SPLIT_RATIO = .4375; // 7/16
    private static final int BLACK = 0xff000000;
    private static final int WHITE = 0xffffffff;
    private static final float TITLE_TEXT_SIZE = 15.0f;
    private static final float SUBTITLE_TEXT_SIZE = 11.0f;
    private static final int DEFAULT_TEXT_COLOR = 0xff000000;
    private static final int HIGHLIGHT_COLOR = 0xffffb400;
    private static final int FOCUS_COLOR = 0xffee7f27;
    private static final int BORDER_COLOR = 0xffee7f27;
    private static final float CORNER_RADIUS = 3;
    private static final float STROKE_WIDTH = 3.0F;
    private static final Typeface boldTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    private static final Typeface normalTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
    private static final int NO_SIZE = -1;

    // Encoded string table, decoded once at class load
    private static final String[] strings = {
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
    };

    /**
     * Set by every setupAd call, so it holds the context of the most recently built banner.
     * showOverlay builds its views with this context, not with the banner's own.
     */
    private static Context appContext = null;
    /**
     * Assigned first thing in the constructor, so it points at the last banner created even if
     * that banner was later hidden or detached.
     */
    private static AdBannerView instance = null;
    private static long lastShownTime;
    /**
     * Alpha of the gradient's top color, about half opacity out of 255, so the normal background's
     * white fill shows through at the top edge.
     */
    private final static int GRADIENT_ALPHA = 127;
    /**
     * Static, so only one overlay is tracked at a time. showOverlay always calls hideOverlay first
     * to drop the previous one before making a new one.
     */
    private static RelativeLayout overlayLayout = null;
    /**
     * Cleared by markOverlayShown when an overlay opens and set again by markOverlayHidden when it
     * closes.
     */
    protected static boolean canShowOverlay = true;
    /**
     * Static and package-visible. setupAd sets it to null and then creates a new one in display
     * mode 0.
     */
    static ProgressBar progressBar;
    public static ViewGroup container;
    protected AdIntentLauncher adInfo;
    private AdCloseListener adListener;
    private ImageView logoView;
    private TextView overflowView;
    /**
     * Guards against re-entry while handleClick runs closeAd and startLoad. While it is true,
     * setPressed(true) is ignored.
     */
    private boolean isProcessingClick;
    private LinearLayout contentLayout;
    /**
     * Background that was current when the view became pressed. Releasing the press restores it,
     * so a focused banner returns to its bordered background rather than to the normal one.
     */
    private Drawable savedBackground;
    /**
     * Never assigned in this class, so it stays 0. The progress bar margins and the title width
     * check therefore use no padding.
     */
    private int padding;
    private RelativeLayout imageContainer;
    private String imageAssetPath;
    private String imagePath;
    private String logoAssetPath;
    private float density;
    private FileCache storage;
    private Drawable normalBackground;
    private Drawable pressedBackground;
    private Drawable focusBackground;
    private Timer hideTimer = null;
    private Context hostContext;
    /**
     * 0 selects the image-plus-text layout with gradient backgrounds. Any other value makes
     * setupAd use addImageContent for full-area media.
     */
    private int displayMode = 0;
    private TextView titleView;
    private TextView summaryView;
    private String extraText;
    /**
     * When true, no gradient or focus backgrounds are drawn, and the summary is split at 20
     * characters instead of 23.
     */
    private boolean isTextOnly;
    /**
     * Always has an alpha of 0xff: the default is opaque black, and setBackgroundColor ORs in full
     * alpha.
     */
    private int backgroundColor = 0xff000000;
    /**
     * -1 is 0xffffffff, so text is opaque white until setTextColor is called.
     */
    private int textColor = -1;
    /**
     * Runs the animated image when the path matches one of the animation markers. It is started
     * when the window becomes visible and stopped and set to null on detach.
     */
    private ImageFrameAnimator imageLoader = null;
    /**
     * Receives the MSG_* messages, so callbacks that come from other threads are handled on the
     * handler's looper.
     */
    public Handler handler = new AdMessageHandler(this);
    /**
     * Static, so the last constructed banner's height is seen by every instance.
     */
    private static int adHeight;
    private VideoPlayerView callback;
    private ImageView imageView = null;

    /**
     * The order matters. The asset paths, imagePath, isTextOnly and displayMode must all be set
     * before setupAd, because setupAd and the image helpers it calls read them. script turns on
     * text-only mode and mode picks the layout.
     */
    public AdBannerView(AdIntentLauncher adInfo, Context context, boolean script, int height, double density, String imagePath, int mode, AdCloseListener adListener) {
        super(context);
        instance = this;
        this.adListener = adListener;
        this.displayMode = mode;
        adHeight = height;
        // storage has no initializer, so it is always null at this point and every new banner
        // fetches the FileCache for the download storage path.
        if (storage == null) {
            storage = FileCache.getInstance(context, DownloadHelper.getStoragePath());
        }
        this.isTextOnly = script;
        this.imageAssetPath = strings[28];
        this.logoAssetPath = strings[27];
        this.imagePath = imagePath;
        setupAd(adInfo, context, height, density);
    }

    /**
     * Normal and pressed backgrounds use this variant, which has no focus border.
     */
    private Drawable createFilledBackground(Rect bounds, int startColor, int endColor) {
        return createBackground(bounds, startColor, endColor, false);
    }

    /**
     * Draws into a new ARGB_8888 bitmap the size of bounds, then wraps the bitmap in a
     * BitmapDrawable. The gradient is drawn only in non-text-only mode 0, which is the only case
     * where onSizeChanged calls this. selected adds the orange rounded border used for focus.
     */
    private Drawable createBackground(Rect bounds, int startColor, int endColor, boolean selected) {
        Drawable drawable = null;
        Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        WeakReference bmf = new WeakReference(bitmap);
        Bitmap bm = (Bitmap) bmf.get();
        Canvas canvas = new Canvas(bm);
        if (!isTextOnly && displayMode == 0) {
            drawGradientBackground(canvas, bounds, startColor, endColor);
        }
        if (selected)
            drawBorder(canvas, bounds);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bm);
        WeakReference wr = new WeakReference(bitmapDrawable);
        drawable = (Drawable) wr.get();
        return drawable;
    }

    /**
     * Shared by all banners; getLastShownTime reads it back.
     */
    static void setLastShownTime(long lastShownTime) {
        AdBannerView.lastShownTime = lastShownTime;
    }

    /**
     * Loads the default image asset and sizes its view by density. For example, a 48×48 asset at
     * density 1.5 becomes a 72×72 px view. titleLength does not affect the result. Any Error, such
     * as running out of memory, or Exception is swallowed and no image is added, while the text
     * views are still added later by setupAd.
     */
    private void addDefaultImage(Context context, double density, int titleLength) {
        Bitmap bitmap = null;
        try {
            if (null == null) {
                InputStream is = getContext().getAssets().open(imageAssetPath);
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            }
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            int width = (int) (bitmapWidth * density);
            int height = (int) (bitmapHeight * density);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);

            imageView = new ImageView(context);
            imageView.setLayoutParams(lp);
            BitmapDrawable bmd = new BitmapDrawable(bitmap);
            imageView.setBackgroundDrawable(bmd);
            contentLayout.addView(imageView);
        } catch (Error e) {
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the banner image with one taken from imagePath. A path that contains the
     * strings[26] or strings[23] marker gets an ImageFrameAnimator. Any other path is decoded as a
     * still bitmap from the external-storage cache, with the default asset used when that fails.
     * With a title, the image is a 40 dp square; with no title it fills the width.
     */
    private void addImageFromPath(Context context, int height, double density, int titleLength, String imagePath) {
        try {
            // Recycles the previous image's bitmap and detaches its callback before a new
            // ImageView is created. This assumes that background is a BitmapDrawable, which is
            // what every path here installs.
            if (imageView != null && imageView.getBackground() != null) {
                BitmapDrawable bmd = (BitmapDrawable) imageView.getBackground();
                bmd.getBitmap().recycle();
                imageView.getBackground().setCallback(null);
                imageView.setBackgroundDrawable(null);
            }
            if (!imagePath.contains(strings[26])) {
                if (imagePath.contains(strings[23])) {
                    if (imagePath == null) {
                        AdBannerView.this.setFocusable(false);
                        AdBannerView.this.setVisibility(View.GONE);
                        return;
                    }
                    LinearLayout.LayoutParams lp;
                    if (titleLength <= 0) {
                        lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        lp.setMargins(0, 0, 0, 0);
                    } else {
                        // Square thumbnail beside the title: at density 2 this is 80×80 px, with a
                        // 5 px left margin and vertical centering.
                        lp = new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density));
                        lp.setMargins(5, 0, 0, 0);
                        lp.gravity = Gravity.CENTER_VERTICAL;
                    }
                    imageView = new ImageView(context);
                    imageView.setLayoutParams(lp);
                    imageView.setScaleType(ScaleType.FIT_XY);
                    // The animator is kept in imageLoader, so onWindowVisibilityChanged can start
                    // it and onDetachedFromWindow can stop it.
                    imageLoader = new ImageFrameAnimator(context, imagePath, (float) density, imageView);
                    contentLayout.addView(imageView);
                } else {
                    Bitmap bitmap = null;

                    // The cache file name is the external storage directory, two fixed path
                    // segments from the table, and a hash of the URL plus its extension.
                    // addImageContent uses the same scheme, so the two must be changed together.
                    if (imagePath != null && imagePath.length() != 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 1;
                        String ext = imagePath.substring(imagePath.lastIndexOf(""));
                        String path = Environment.getExternalStorageDirectory()
                                + strings[21]
                                + strings[22]
                                + "" + FileUtils.hashHex(imagePath) + ext;
                        // decodeFile returns null when the cached file is missing or cannot be
                        // decoded, which leads to the asset fallback below.
                        bitmap = BitmapFactory.decodeFile(path, options);
                    } else {
                        InputStream is = getContext().getAssets().open(imageAssetPath);
                        bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                    }
                    // Falls back to the bundled default image, so a cache miss still shows
                    // something.
                    if (bitmap == null) {
                        InputStream is = getContext().getAssets().open(imageAssetPath);
                        bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                    }
                    LinearLayout.LayoutParams lp;
                    if (titleLength <= 0) {
                        // Unlike the animated branches, a full-width still image uses the passed
                        // banner height instead of WRAP_CONTENT.
                        lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                                height);
                    } else {
                        lp = new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density));
                        lp.setMargins(5, 0, 0, 0);
                        lp.gravity = Gravity.CENTER_VERTICAL;
                    }
                    BitmapDrawable bmd = new BitmapDrawable(bitmap);
                    WeakReference bmf = new WeakReference(bmd);
                    bmd = (BitmapDrawable) bmf.get();
                    imageView = new ImageView(context);
                    imageView.setLayoutParams(lp);
                    imageView.setScaleType(ScaleType.FIT_XY);
                    imageView.setBackgroundDrawable(bmd);
                    contentLayout.addView(imageView);
                }
            } else {
                if (imagePath == null) {
                    setFocusable(false);
                    setVisibility(View.GONE);
                    return;
                }

                LinearLayout.LayoutParams lp;
                if (titleLength <= 0) {
                    lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 0, 0, 0);
                } else {
                    lp = new LinearLayout.LayoutParams(
                            (int) (40 * density), (int) (40 * density));
                    lp.setMargins(5, 0, 0, 0);
                    lp.gravity = Gravity.CENTER_VERTICAL;
                }

                imageView = new ImageView(context);
                imageView.setLayoutParams(lp);
                imageView.setScaleType(ScaleType.FIT_XY);
                imageLoader = new ImageFrameAnimator(context, imagePath, (float) density, imageView);
                contentLayout.addView(imageView);
            }
        } catch (Error e) {
        } catch (Exception e) {
        }
    }

    /**
     * The 3 px stroke is centered on the path, and the path runs along the bitmap's edge, so only
     * the inner half of the stroke, about 1.5 px, ends up visible.
     */
    private static void drawBorder(Canvas canvas, Rect bounds) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(BORDER_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setPathEffect(new CornerPathEffect(CORNER_RADIUS));
        Path path = new Path();
        path.addRoundRect(new RectF(bounds), CORNER_RADIUS, CORNER_RADIUS, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    // Fills with the base color, then draws a translucent-to-solid gradient over the top part
    // and the solid color over the rest.
    private static void drawGradientBackground(Canvas canvas, Rect bounds, int fillColor, int gradientColor) {
        Paint paint = new Paint();
        paint.setColor(fillColor);
        paint.setAntiAlias(true);
        canvas.drawRect(bounds, paint);
        int[] colors = {Color.argb(GRADIENT_ALPHA, Color.red(gradientColor), Color.green(gradientColor),
                Color.blue(gradientColor)), gradientColor};
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        // The base fill is drawn first, so the half-transparent top of the gradient blends with
        // it. For a 50 px banner, rows 0–20 get the gradient and rows 21–49 get solid
        // gradientColor.
        int splitY = (int) (bounds.height() * GRADIENT_SPLIT_RATIO) + bounds.top;
        gradient.setBounds(bounds.left, bounds.top, bounds.right, splitY);
        gradient.draw(canvas);
        Rect lowerRect = new Rect(bounds.left, splitY, bounds.right, bounds.bottom);
        Paint lowerPaint = new Paint();
        lowerPaint.setColor(gradientColor);
        canvas.drawRect(lowerRect, lowerPaint);
    }

    /**
     * Builds a vertical text column with a bold 15 sp title and an 11 sp summary taken from
     * adInfo.getSourceUrl(). Text longer than the limit (23 characters, or 20 in text-only mode)
     * is split. The first part and the rest then take turns in a ViewFlipper every 4 seconds. For
     * example, 30 characters with limit 23 give a 23-character summary and a 7-character second
     * line.
     */
    private void addTextViews(AdIntentLauncher adInfo, Context context) {
        LinearLayout textRow = new LinearLayout(context);
        textRow.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the text column take whatever width the image leaves in contentLayout.
        rowParams.weight = 1.0F;
        rowParams.leftMargin = 3;
        rowParams.rightMargin = 2;
        textRow.setLayoutParams(rowParams);
        titleView = new TextView(context);
        titleView.setText(adInfo.getTitle());
        titleView.setTypeface(boldTypeface);
        titleView.setTextColor(textColor);
        titleView.setTextSize(TITLE_TEXT_SIZE);
        titleView.setTransformationMethod(SingleLineTransformationMethod.getInstance());
        titleView.setSingleLine(true);
        // The negative bottom padding pulls the summary line up closer to the title.
        titleView.setPadding(0, 0, 0, -2);

        summaryView = new TextView(context);
        summaryView.setTypeface(normalTypeface);
        summaryView.setPadding(0, 0, 0, 0);
        summaryView.setTextColor(textColor);
        summaryView.setTextSize(SUBTITLE_TEXT_SIZE);
        summaryView.setSingleLine(true);

        overflowView = new TextView(context);
        overflowView.setTypeface(normalTypeface);
        overflowView.setPadding(0, 0, 0, 0);
        overflowView.setTextColor(textColor);
        overflowView.setTextSize(SUBTITLE_TEXT_SIZE);
        overflowView.setSingleLine(true);

        textRow.addView(titleView);
        String content = adInfo.getSourceUrl();
        if (!isTextOnly) {
            // Short text needs no flipper. The summary is added directly and the method returns
            // before the flipper set-up.
            if (content.length() <= 23) {
                summaryView.setText(content);
                textRow.addView(summaryView);
                contentLayout.addView(textRow);
                return;
            }
            String strMessage = content.substring(0, 23);
            String overflowMessage = content.substring(23);
            summaryView.setText(strMessage);
            overflowView.setText(overflowMessage);

            // The incoming line slides up from one own-height below while fading in. The outgoing
            // line, set below, slides up one height while fading out. Both take 1 second, and each
            // AnimationSet shares one interpolator across its pair.
            Animation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            slideIn.setDuration(1000);
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(1000);
            Animation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
            slideOut.setDuration(1000);
            Animation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setDuration(1000);

            AnimationSet as_in = new AnimationSet(true);
            as_in.addAnimation(slideIn);
            as_in.addAnimation(fadeIn);
            AnimationSet as_out = new AnimationSet(true);
            as_out.addAnimation(slideOut);
            as_out.addAnimation(fadeOut);

            ViewFlipper flipper = new ViewFlipper(context);

            flipper.setFlipInterval(4000);
            flipper.addView(summaryView);
            flipper.addView(overflowView);
            textRow.addView(flipper);
            // Flipping starts before the animations are set. This still animates, because the
            // first flip only happens after the 4000 ms interval.
            flipper.startFlipping();
            flipper.setInAnimation(as_in);
            flipper.setOutAnimation(as_out);

            contentLayout.addView(textRow);
            return;
        }
        // Text-only path: same flipper set-up as above, but split at 20 characters.
        if (content.length() <= 20) {
            summaryView.setText(content);
            textRow.addView(summaryView);
            contentLayout.addView(textRow);
            return;
        }
        String strMessage = content.substring(0, 20);
        String overflowMessage = content.substring(20);
        summaryView.setText(strMessage);
        overflowView.setText(overflowMessage);

        Animation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        slideIn.setDuration(1000);
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(1000);
        Animation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        slideOut.setDuration(1000);
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(1000);

        AnimationSet as_in = new AnimationSet(true);
        as_in.addAnimation(slideIn);
        as_in.addAnimation(fadeIn);
        AnimationSet as_out = new AnimationSet(true);
        as_out.addAnimation(slideOut);
        as_out.addAnimation(fadeOut);

        ViewFlipper flipper = new ViewFlipper(context);

        flipper.setFlipInterval(4000);
        flipper.addView(summaryView);
        flipper.addView(overflowView);
        textRow.addView(flipper);
        flipper.startFlipping();
        flipper.setInAnimation(as_in);
        flipper.setOutAnimation(as_out);
        contentLayout.addView(textRow);
    }

    /**
     * Registers this view as adInfo's listener, creates contentLayout to fill the banner, loads
     * the logo, then builds the rest according to displayMode. A null adInfo hides the banner, and
     * so does mode 0 with no image path and a blank title.
     */
    private void setupAd(AdIntentLauncher adInfo, Context context, int height, double density) {
        this.adInfo = adInfo;
        appContext = context;
        adInfo.setListener(this);

        // Stored as a float for later use by showOverlay and by ImageFrameAnimator. The double
        // parameter is still used for the sizes computed during set-up.
        this.density = Double.valueOf(density).floatValue();
        this.contentLayout = new LinearLayout(context);
        android.widget.RelativeLayout.LayoutParams lp = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setLayoutParams(lp);
        // Touches are taken on the child that covers the whole banner. onTouch then drives the
        // banner's own pressed state.
        contentLayout.setOnTouchListener(this);
        addView(contentLayout);

        // Resets the background drawables and the shared progress bar. onSizeChanged rebuilds the
        // backgrounds once the view has a size.
        normalBackground = null;
        pressedBackground = null;
        focusBackground = null;
        progressBar = null;
        isProcessingClick = false;

        logoView = new ImageView(context);
        try {
            InputStream is = context.getResources().getAssets().open(logoAssetPath);
            Bitmap bm = BitmapFactory.decodeStream(is);
            is.close();
            BitmapDrawable bmd = new BitmapDrawable(bm);
            WeakReference bmf = new WeakReference(bmd);
            bmd = (BitmapDrawable) bmf.get();
            // The logo is 53×10 dp at the top right; at density 2 that is 106×20 px.
            lp = new LayoutParams((int) (53 * density),
                    (int) (10 * density));
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            logoView.setLayoutParams(lp);
            logoView.setBackgroundDrawable(bmd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (adInfo != null) {
            setFocusable(true);
            setClickable(true);
        } else {
            setVisibility(View.GONE);
            return;
        }
        // Chooses the image source: an explicit imagePath first, then the default asset when the
        // title is not blank. With neither, the banner is hidden. The length of the untrimmed
        // title decides thumbnail size and whether the logo is shown, so a title of only spaces
        // with an imagePath gets a thumbnail and a logo but no text views.
        if (displayMode == 0) {
            int titleLength = adInfo.getTitle().length();
            if (imagePath != null && !imagePath.trim().equals("")) {
                addImageFromPath(context, height, density, titleLength, imagePath);
            } else if (!"".equals(adInfo.getTitle().trim())) {
                addDefaultImage(context, density, titleLength);
            } else {
                setFocusable(false);
                setVisibility(View.GONE);
                return;
            }
            if (!"".equals(adInfo.getTitle().trim())) {
                addTextViews(adInfo, context);
            }

            // The progress bar is 44×44 raw pixels, not scaled by density. It is created
            // invisible.
            lp = new LayoutParams(44, 44);
            lp.setMargins(padding, padding, 0, padding);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            this.progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            progressBar.setLayoutParams(lp);
            progressBar.setVisibility(View.INVISIBLE);
            addView(progressBar);
            if (titleLength > 0)
                addView(logoView);
        } else if (imagePath != null)
            addImageContent(imagePath, context, density);
    }

    /**
     * Package-level static accessors that give helper classes access to this banner's private
     * state.
     */
    static void closeOverlay(AdBannerView view) {
        view.hideOverlay();
    }

    static void setCallback(AdBannerView view, VideoPlayerView callback) {
        view.callback = callback;
    }

    static void setClicking(AdBannerView view, boolean clicking) {
        view.isProcessingClick = clicking;
    }

    /**
     * Fills the banner with one media item chosen by markers in the path. Animated markers get a
     * full-size ImageFrameAnimator. The two video extensions start a DataMessageThread on the
     * cached file when there is no player yet, and add nothing right away. The six image markers
     * decode the cached file as a still image. Any other path hides the banner. setupAd passes the
     * imagePath field itself, so checking the field below also checks path.
     */
    private void addImageContent(String path, Context context,
                                 double density) {
        try {

            if (imagePath == null || imagePath.length() == 0) {
                setFocusable(false);
                setVisibility(View.GONE);
                return;
            }

            imageContainer = new RelativeLayout(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            imageContainer.setLayoutParams(lp);
            if (path.contains(strings[26])) {
                RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(
                        LayoutParams.FILL_PARENT,
                        LayoutParams.FILL_PARENT);
                ImageView imageItem = new ImageView(getContext());
                imageItem.setLayoutParams(itemParams);
                imageLoader = new ImageFrameAnimator(context, path, (float) density, imageItem);
                imageContainer.addView(imageItem);
            } else if (path.contains(strings[23])) {
                RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(
                        LayoutParams.FILL_PARENT,
                        LayoutParams.FILL_PARENT);
                ImageView imageItem = new ImageView(getContext());
                imageItem.setLayoutParams(itemParams);
                imageLoader = new ImageFrameAnimator(context, path, (float) density, imageItem);
                imageContainer.addView(imageItem);
            } else if (path.toLowerCase().endsWith(strings[25]) || path.toLowerCase().endsWith(strings[20])) {
                // A player that already exists is reused. Only the first call for a video starts
                // loading its data.
                if (callback == null) {
                    String ext = path.substring(path.lastIndexOf(""));
                    String filePath = Environment.getExternalStorageDirectory()
                            + strings[21]
                            + strings[22]
                            + ""
                            + FileUtils.hashHex(path)
                            + ext;
                    // Without mounted external storage the cached video cannot exist, so the
                    // banner is hidden and a warning is logged.
                    if (!FileUtils.isExternalStorageMounted()) {
                        setFocusable(false);
                        setVisibility(View.GONE);
                        AdLog.logWarning(strings[15]);
                        return;
                    }
                    new DataMessageThread(AdBannerView.this, filePath).start();
                }
            } else if (path.contains(strings[16]) || path.contains(strings[14]) || path.contains(strings[24])
                    || path.contains(strings[18]) || path.contains(strings[17])
                    || path.contains(strings[19])) {
                RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(
                        LayoutParams.FILL_PARENT,
                        LayoutParams.FILL_PARENT);
                try {
                    LinearLayout ll = new LinearLayout(getContext());
                    ll.setLayoutParams(fillParams);
                    ImageView img = new ImageView(getContext());
                    img.setLayoutParams(fillParams);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    String ext = path.substring(path.lastIndexOf(""));
                    String tfp = Environment.getExternalStorageDirectory()
                            + strings[21]
                            + strings[22]
                            + "" + FileUtils.hashHex(path) + ext;
                    Bitmap bm = BitmapFactory.decodeFile(tfp, options);
                    WeakReference bmf = new WeakReference(bm);
                    bm = (Bitmap) bmf.get();
                    BitmapDrawable bmd = new BitmapDrawable(bm);
                    bmf = new WeakReference(bmd);
                    bmd = (BitmapDrawable) bmf.get();
                    img.setBackgroundDrawable(bmd);
                    ll.addView(img);
                    imageContainer.addView(ll);
                } catch (Error e) {
                    setVisibility(View.GONE);
                }
            } else {
                setFocusable(false);
                setVisibility(View.GONE);
                return;
            }
            // Reached by the animated, video and still-image branches; the branches for a missing
            // path and an unknown type return before it.
            contentLayout.addView(imageContainer);
        } catch (Exception e) {
        } catch (Error e1) {
        }
    }

    static RelativeLayout getImageContainer(AdBannerView view) {
        return view.imageContainer;
    }

    static VideoPlayerView getCallback(AdBannerView view) {
        return view.callback;
    }

    public static ViewGroup getContainer() {
        return container;
    }

    static boolean isClicking(AdBannerView view) {
        return view.isProcessingClick;
    }

    /**
     * Only drops the references. The view keeps whatever background it currently shows until
     * another one is set.
     */
    private void clearBackgrounds() {
        normalBackground = null;
        pressedBackground = null;
        focusBackground = null;
        savedBackground = null;
    }

    static AdCloseListener getAdListener(AdBannerView parent) {
        return parent.adListener;
    }

    /**
     * Replaces any current overlay with a gray layer at alpha 200 of 255 that covers the banner.
     * On it go an action image at the top left and a close image at the right, chosen by
     * actionType 3 or 1. A tap on the close image goes to AdClickListener. CloseTask is scheduled
     * to fire after 10 seconds, and canShowOverlay is cleared.
     */
    private void showOverlay() {
        hideOverlay();
        overlayLayout = new RelativeLayout(appContext);
        android.widget.RelativeLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        overlayLayout.setLayoutParams(layoutParams);
        overlayLayout.setOnTouchListener(new OverlayTouchListener(this));
        overlayLayout.setBackgroundColor(Color.GRAY);
        overlayLayout.getBackground().setAlpha(200);
        ImageView closeImage = new ImageView(appContext);
        ImageView actionImage = new ImageView(appContext);

        Bitmap closeBitmap = null, actionBitmap = null;
        try {
            // handleClick calls this method only for actionType 3 or 1, and those are the two
            // values that set closeBitmap.
            if (adInfo.actionType == 3) {
                InputStream is = getResources().getAssets().open(strings[4]);
                closeBitmap = BitmapFactory.decodeStream(is);
                is.close();
            }
            if (adInfo.actionType == 1) {
                InputStream is = getResources().getAssets().open(strings[6]);
                closeBitmap = BitmapFactory.decodeStream(is);
                is.close();
            }
            InputStream is = getResources().getAssets().open(strings[5]);
            actionBitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // For example, at density 1.5 the close image is 120×45 px. The action image keeps its
        // asset's proportions scaled by density.
        int actionImageHeight = (int) (30 * density);
        int actionImageWidth = (int) (80 * density);
        int sourceImageWidth = (int) (actionBitmap.getWidth() * density);
        int sourceImageHeight = (int) (actionBitmap.getHeight() * density);

        android.widget.RelativeLayout.LayoutParams params = new LayoutParams(
                actionImageWidth, actionImageHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(0, 0, 10, 0);
        closeImage.setImageDrawable(new BitmapDrawable(closeBitmap));
        closeImage.setLayoutParams(params);

        LayoutParams ivParams = new LayoutParams(sourceImageWidth, sourceImageHeight);
        ivParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ivParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ivParams.setMargins(10, 10, 0, 0);
        actionImage.setImageDrawable(new BitmapDrawable(actionBitmap));
        actionImage.setLayoutParams(ivParams);

        closeImage.setOnClickListener(new AdClickListener(this));

        overlayLayout.addView(actionImage);
        overlayLayout.addView(closeImage);
        addView(overlayLayout);

        // java.util.Timer runs CloseTask on its own background thread after 10000 ms. hideOverlay
        // cancels it if the overlay closes first.
        hideTimer = new Timer();
        hideTimer.schedule(new CloseTask(this), 10000L);

        markOverlayShown();
    }

    /**
     * Does nothing when there is neither a timer nor an overlay, so calling it repeatedly does no
     * harm. Otherwise it hides and detaches the shared overlay, cancels the pending close task and
     * sets canShowOverlay again.
     */
    private void hideOverlay() {
        if (hideTimer != null || overlayLayout != null) {
            if (overlayLayout != null) {
                overlayLayout.setVisibility(INVISIBLE);
            }
            if (hideTimer != null) {
                hideTimer.cancel();
                hideTimer = null;
            }
            removeView(overlayLayout);
            overlayLayout = null;
            markOverlayHidden();
        }
    }

    /**
     * && binds tighter than ||, so this reads (adInfo != null && actionType == 3) || actionType ==
     * 1. Otherwise a pressed banner is released, the ad is closed through the listener and
     * adInfo.startLoad() is called. All of this runs with isProcessingClick set, which blocks
     * nested presses.
     */
    private void handleClick() {
        if (adInfo != null && adInfo.actionType == 3 || adInfo.actionType == 1) {
            showOverlay();
        } else if (adInfo != null && isPressed()) {
            setPressed(false);
            if (!isProcessingClick) {
                isProcessingClick = true;
                if (adListener != null) {
                    adListener.closeAd();
                }
                adInfo.startLoad();
                isProcessingClick = false;
            }
        }
    }

    static Context getAppContext() {
        return appContext;
    }

    static AdBannerView getInstance() {
        return instance;
    }

    static long getLastShownTime() {
        return lastShownTime;
    }

    /**
     * XORs each char in place with one of five constants picked by its index modulo 5, so indexes
     * 0, 5 and 10 share a key. It then returns the interned String.
     */
    private static String decryptString(char[] chars) {
        int cnt = chars.length;
        for (int i = 0; cnt > i; i++) {
            int k;
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    k = 0x16;
                    break;
                case 1:
                    k = 0x51;
                    break;
                case 2:
                    k = 0x35;
                    break;
                case 3:
                    k = 0x3b;
                    break;
                default:
                    k = 0x1e;
                    break;
            }
            chars[i] = (char) (c ^ k);
        }
        return new String(chars).intern();
    }

    /**
     * Only an array shorter than two gets its first char XORed with 0x1e before decryptString
     * runs; longer strings pass through unchanged.
     */
    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x1e);
        }
        return chars;
    }

    // Called by AdMessageHandler when an ad has loaded; the ad service's code for it is not here.
    static void onLoadFinished() {
    }

    /**
     * The callback may arrive off the UI thread, so View.post runs AdReadyRunnable on the UI
     * thread.
     */
    @Override
    public void onAdLoaded() {
        post(new AdReadyRunnable(this));
    }

    /**
     * Forces full alpha, so 0x336699 becomes 0xff336699. The color is applied to whichever text
     * views exist. postInvalidate makes this callable from any thread.
     */
    public void setTextColor(int pTextColor) {
        this.textColor = 0xff000000 | pTextColor;
        if (titleView != null)
            titleView.setTextColor(textColor);
        if (summaryView != null)
            summaryView.setTextColor(textColor);
        if (overflowView != null)
            overflowView.setTextColor(textColor);
        postInvalidate();
    }

    /**
     * Saves the caller's context for downloadAd, packs the seven strings into a Bundle under keys
     * from the table and sends the bundle as MSG_AD_DATA to the handler.
     */
    @Override
    public void sendAdData(Context context, String titleContent, String adId,
                           String clickUrl, String targetUrl, String preloadUrl, String id,
                           String sourceUrl) {
        this.hostContext = context;
        Message msg = new Message();
        msg.what = MSG_AD_DATA;
        Bundle b = new Bundle();
        b.putString(strings[10], titleContent);
        b.putString(strings[8], adId);
        b.putString(strings[7], clickUrl);
        b.putString(strings[12], targetUrl);
        b.putString(strings[13], preloadUrl);
        b.putString(strings[9], id);
        b.putString(strings[11], sourceUrl);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    /**
     * An instance method that writes a static field, so setting it on one banner changes
     * getContainer() for every banner.
     */
    public void setContainer(ViewGroup pContainer) {
        AdBannerView.container = pContainer;
    }

    /**
     * Uses the context saved by sendAdData and does nothing if none was saved yet. If a new cache
     * entry is inserted, the entry keyed by clickUrl is deleted and the path stored for adId is
     * handed to a new Downloader, with a toast if no downloader is created. If the entry already
     * exists, the storage branch runs checkStorage again and the other branch starts
     * DownloadManager. Each branch ends with its own warning log.
     */
    protected void downloadAd(String adId, String clickUrl, String targetUrl, String preload_url, String id, String title, String sourceUrl) {
        String downloadPath;
        Context context = hostContext;
        if (context != null) {
            if (DownloadHelper.checkStorage(context)) {
                FileCache fc = FileCache.getInstance(context, DownloadHelper.getStoragePath());
                if (fc.tryInsertIfAbsent(adId, clickUrl, targetUrl, preload_url, id, title, sourceUrl)) {
                    fc.deleteByKey(clickUrl);
                    downloadPath = fc.findValue(adId);
                    if (downloadPath != null) {
                        Downloader down = Downloader.create(context, null, fc, DownloadHelper.getConfig(context));
                        if (down != null) {
                            down.start(downloadPath, false);
                        } else {
                            Toast.makeText(context, strings[1], Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    DownloadHelper.checkStorage(context);
                }
                AdLog.logWarning(strings[2]);
            } else {
                // The storage check failed, so this cache is opened with a null storage path.
                // Otherwise the same insert-and-download steps follow.
                FileCache fc = FileCache.getInstance(context, null);
                if (fc.tryInsertIfAbsent(adId, clickUrl, targetUrl, preload_url, id, title, sourceUrl)) {
                    fc.deleteByKey(clickUrl);
                    downloadPath = fc.findValue(adId);
                    if (downloadPath != null) {
                        Downloader down = Downloader.create(context, null, fc, DownloadHelper.getConfig(context));
                        if (down != null) {
                            down.start(downloadPath, false);
                        } else {
                            Toast.makeText(context, strings[1], Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    DownloadManager.getInstance(context).start();
                }
                AdLog.logWarning(strings[3]);
            }
        }
    }

    @Override
    public void onAdFailed() {
        // Posted to the UI thread like onAdLoaded, but with AdOpenRunnable.
        post(new AdOpenRunnable(this));
    }

    @Override
    public void onAdClosed() {
        // Goes through the handler instead of post(), so the close is handled on the handler's
        // looper.
        Message msg = new Message();
        msg.what = MSG_AD_CLOSED;
        handler.sendMessage(msg);
    }

    /**
     * Drops the background references and detaches the image's drawable callback. Unlike
     * addImageFromPath, it does not recycle the bitmap.
     */
    public void release() {
        clearBackgrounds();

        if (imageView != null && imageView.getBackground() != null) {
            imageView.getBackground().setCallback(null);
            imageView.setBackgroundDrawable(null);
        }
    }

    /**
     * Has no effect once stopImageLoading has set the loader to null, so an animation stopped on
     * detach is not restarted by a later visibility change.
     */
    public void startImageLoading() {
        if (imageLoader != null)
            imageLoader.start();
    }

    public void stopImageLoading() {
        try {
            if (imageLoader != null) {
                imageLoader.stop();
                imageLoader = null;
            }
        } catch (Exception e) {
            // If stop() throws, imageLoader stays set, so a later start can still reach it.
            AdLog.logError(strings[0]);
        }
    }

    public int getTextColor() {
        return textColor;
    }

    protected AdIntentLauncher getAdInfo() {
        return adInfo;
    }

    /**
     * Called by showOverlay to clear canShowOverlay; markOverlayHidden below sets it again when
     * the overlay goes.
     */
    protected void markOverlayShown() {
        canShowOverlay = false;
    }

    protected void markOverlayHidden() {
        canShowOverlay = true;
    }

    /**
     * Stops the animation and releases any video player when the banner leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopImageLoading();
        if (callback != null) {
            callback.release();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        // Only non-text-only mode 0 builds the focus and normal drawables, so only that layout
        // swaps backgrounds here.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!isTextOnly && displayMode == 0)
            if (focused) {
                setBackgroundDrawable(focusBackground);
            } else {
                setBackgroundDrawable(normalBackground);
            }
    }

    /**
     * Pressing DPAD_CENTER or ENTER sets the pressed state. That is required, because
     * handleClick's close-and-load branch runs only while isPressed() is true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                setPressed(true);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The click runs before the pressed state is cleared below. Reversing the two steps would
        // stop key presses from reaching that branch.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                handleClick();
                break;
        }
        setPressed(false);
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Rebuilds three full-size bitmaps whenever the size is non-zero in non-text-only mode 0.
     * Normal goes from white to backgroundColor, pressed from orange to amber, and focus is normal
     * plus the border. For 320×50 px each ARGB_8888 bitmap takes 64,000 bytes, 192,000 in all.
     * Then the normal background is shown.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        if (titleView != null) {
            Typeface tf = titleView.getTypeface();
            String s = adInfo.getTitle();
            if (s != null) {
                Paint p = new Paint();
                p.setTypeface(tf);
                p.setTextSize(titleView.getTextSize());
                if (p.measureText(s) > w - padding * 2) {
                }
            }
        }
        if (w != 0 && h != 0 && !isTextOnly && displayMode == 0) {
            Rect bounds = new Rect(0, 0, w, h);
            clearBackgrounds();
            normalBackground = createFilledBackground(bounds, WHITE, backgroundColor);
            pressedBackground = createFilledBackground(bounds, FOCUS_COLOR, HIGHLIGHT_COLOR);
            focusBackground = createBackground(bounds, WHITE, backgroundColor, true);
            setBackgroundDrawable(normalBackground);
        }
    }

    /**
     * Runs the press-and-click logic for touches on contentLayout. DOWN presses. MOVE outside the
     * child's bounds releases. UP releases when outside, clicks if the view is still pressed, then
     * releases. The bounds are inclusive, so x equal to the width counts as inside. Only these
     * three actions are consumed; any other action returns false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == contentLayout) {
            float x = event.getX();
            float y = event.getY();
            int l = 0;
            int t = 0;
            int r = v.getWidth();
            int b = v.getHeight();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setPressed(true);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (x < l || x > r || y < t || y > b) {
                    setPressed(false);
                }
                if (isPressed()) {
                    handleClick();
                }
                setPressed(false);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (x < l || x > r || y < t || y > b) {
                    setPressed(false);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Starts the animated image each time the window becomes visible; ImageFrameAnimator
        // decides what a repeated start does.
        if (visibility == View.VISIBLE) {
            startImageLoading();
        }
    }

    /**
     * Overrides View's version. It stores an opaque color and rebuilds the backgrounds at the
     * current size. Before layout the size is 0, so nothing is drawn until the first real
     * onSizeChanged uses the stored color.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = 0xff000000 | color;
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
    }

    /**
     * Ignores a press during click handling, and returns early when the state does not change, so
     * the saved background is not overwritten. Pressing saves the current background, shows the
     * pressed one and turns the text black. Releasing restores the saved background and the
     * configured text color.
     */
    @Override
    public void setPressed(boolean pressed) {
        if (pressed && isProcessingClick) {
            return;
        }
        if (isPressed() == pressed) {
            return;
        }

        Drawable newBackground = normalBackground;
        int newTextColor = textColor;
        if (pressed) {
            savedBackground = getBackground();
            newBackground = pressedBackground;
            newTextColor = BLACK;
        } else {
            newBackground = savedBackground;
        }
        setBackgroundDrawable(newBackground);
        if (titleView != null) {
            titleView.setTextColor(newTextColor);
        }
        if (summaryView != null) {
            summaryView.setTextColor(newTextColor);
        }
        if (overflowView != null) {
            overflowView.setTextColor(newTextColor);
        }
        super.setPressed(pressed);

        invalidate();
    }
}
