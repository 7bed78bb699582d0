/*
 * Shows a full-screen dialog that lists other apps from a remote XML catalog and lets the user
 * open their store pages, rate the host app, subscribe an email address or send a support message.
 * A ViewFlipper holds five screens (app grid, app details, subscribe, feedback, support); onClick
 * and onItemClick switch among them, and selectTab highlights the matching toolbar button.
 * ProductLoadTask downloads or reads the cached catalog off the UI thread, ProductXmlHandler turns
 * it into PromoApp entries, and showApps gives the entries listed for the current platform to the
 * grid. Subscribe and support requests are posted as form data on background tasks, and
 * parseResultMessage turns the server's XML reply into the text shown to the user. The static
 * xmlCached flag and imageLoader are shared by every dialog instance in the process.
 */
package com.soltador.promo.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings.Secure;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.soltador.analytics.AppInfo;
import com.soltador.analytics.GoogleAnalyticsTracker;
import com.soltador.common.Platform;
import com.soltador.common.utils.Logger;
import com.soltador.common.utils.WebUtils;
import com.soltador.promo.PromoSdk;
import com.soltador.res.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class CrossPromoDialog extends Dialog implements OnClickListener, OnItemClickListener {

    /**
     * Maps the status attribute of a catalog entry to a display state and its tag drawable; NORMAL
     * carries resource id 0, which is never a valid Android resource id.
     */
    enum Type {
        SALE("sale", R.drawable.cs_tag_sale), NORMAL("normal", 0), FREE("free", R.drawable.cs_tag_free), NEW("new", R.drawable.cs_tag_new);

        private String key;
        private int tagRes;

        Type(String key, int tagRes) {
            this.key = key;
            this.tagRes = tagRes;
        }

        public int getTagRes() {
            return tagRes;
        }

        /**
         * Compares key case-insensitively against each constant in declaration order, so "Sale"
         * and "SALE" both give SALE. Any other value, including null (equalsIgnoreCase returns
         * false for null), falls back to NORMAL instead of failing.
         */
        public static Type fromKey(String key) {
            for (Type type : values()) {
                if (type.key.equalsIgnoreCase(key)) {
                    return type;
                }
            }
            return NORMAL;
        }
    }

    /**
     * Chooses what onCreate opens: FEEDBACK and SUPPORT simulate a tap on their tab, and DEFAULT
     * starts loading the app grid.
     */
    public static enum Screen {
        DEFAULT, FEEDBACK, SUPPORT
    }

    /**
     * Copied from AppInfo in the constructor and sent in tracking events and in both request
     * bodies.
     */
    protected String appVersion;
    protected String appName;
    private TextView resultText;
    private ProgressBar appListProgress;
    private ImageButton subscribeButton;
    private ImageButton feedbackButton;
    private ImageButton fbButton;
    private ImageButton tweetButton;
    private ImageButton supportButton;

    private ProgressDialog progressDialog;
    /**
     * Static, so it is shared by every dialog in the process. It becomes true once a download has
     * been written to the cache file, after which later loads read only the cache; a failed load
     * or parse sets it back to false so the next load downloads again.
     */
    private static boolean xmlCached = false;
    /**
     * Entries bound to the grid; showApps replaces its contents, and loadApps reads its size to
     * decide whether a new load is needed.
     */
    private final ArrayList<PromoApp> apps = new ArrayList<PromoApp>();

    /**
     * Selects the branch in initImageLoader: true reuses the library's singleton as it is, false
     * configures and initialises it here.
     */
    private static boolean sharedLoader = false;

    private Context context;
    /**
     * Set by onItemClick and read by the detail screen's link and buy buttons, so those clicks
     * rely on an item having been tapped first.
     */
    private PromoApp selectedApp;

    private TextView descText;
    private ImageView iconImage;
    private TextView appNameText;

    private FrameLayout buyButton;

    private TextView normalPriceText;

    private TextView salesPriceText;

    private TextView captionText;

    private TextView freeText;

    private GridView appGrid;

    private LinearLayout imageHolder;

    private ProgressBar imageLoadingBar;
    /**
     * Child order used everywhere in this class: 0 app grid, 1 details, 2 subscribe, 3 feedback, 4
     * support.
     */
    private ViewFlipper flipper;

    private EditText subscribeEmail;

    private EditText userNameField;

    private EditText supportEmailField;

    private EditText supportMessageField;

    /**
     * The running or last catalog load; loadApps starts a new task when this is null, and every
     * close button cancels it and clears it.
     */
    private ProductLoadTask loadTask;

    private ImageButton homeButton;

    private Platform platform;

    /**
     * Taken from AppInfo.getTabletCode; used in event paths, in request bodies, and as the XML
     * element name that marks an app as listed for this platform.
     */
    private String platformName;

    private Screen screen;

    /**
     * Only stores its arguments; views are bound later in onCreate, so no view field can be used
     * before the dialog is created.
     */
    @SuppressLint("NewApi")
    public CrossPromoDialog(Context context, Platform platform, Screen screen) {
        super(context);
        this.context = context;
        appName = AppInfo.appName;
        appVersion = AppInfo.appVersion;
        this.platform = platform;
        platformName = AppInfo.getTabletCode(platform);
        this.screen = screen;
    }

    /**
     * Chains through the boolean constructor with feedback false, which ends at the platform from
     * AppInfo and Screen.DEFAULT.
     */
    public CrossPromoDialog(Context context) {
        this(context, false);
    }

    /**
     * Uses the platform from AppInfo; feedback true opens the rating screen first.
     */
    public CrossPromoDialog(Context context, boolean feedback) {
        this(context, AppInfo.platform, feedback);
    }

    @SuppressLint("NewApi")
    public CrossPromoDialog(Context context, Platform platform, boolean feedback) {
        // Converts the flag to a Screen: true gives FEEDBACK, false gives DEFAULT.
        this(context, platform, feedback ? Screen.FEEDBACK : Screen.DEFAULT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the focused text field visible above the soft keyboard instead of
        // resizing the layout.
        getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Window features have to be requested before setContentView adds content, which is why
        // this call comes before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cs_cross_sell_popup);
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);
        // Fully transparent window background, so only the inflated layout is drawn over the
        // activity.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setCancelable(true);
        // The loader has to be ready before onItemClick calls displayImage for icons and
        // screenshots.
        initImageLoader();
        // All views and listeners are bound before the screen switch below, because performClick
        // on a tab only works once onClick is registered on it.
        bindHomeViews();
        bindDetailViews();
        bindFeedbackViews();
        bindSubscribeViews();
        bindSupportViews();
        try {
            // Sent with every subscribe and support request; any failure leaves it empty, and both
            // requests then send an empty deviceId.
            deviceId = Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            e.printStackTrace();
            deviceId = "";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // FEEDBACK and SUPPORT skip loadApps, so the catalog is only fetched when the user later
        // taps the home tab.
        switch (screen) {
            case FEEDBACK:
                feedbackButton.performClick();
                break;
            case SUPPORT:
                supportButton.performClick();
                break;
            default:
                loadApps();
                break;
        }
        trackEvent("Launch", appName);
    }

    /**
     * Binds the three fields that onClick validates and sendSupportRequest reads as its arguments.
     */
    private void bindSupportViews() {
        userNameField = (EditText) findViewById(R.id.cs_UserName_ETxt);
        supportEmailField = (EditText) findViewById(R.id.cs_SupportEmail_ETxt);
        supportMessageField = (EditText) findViewById(R.id.cs_SupportMessage_Etxt);

        findViewById(R.id.cs_RequestSupportBtn).setOnClickListener(this);
        findViewById(R.id.support_close_btn).setOnClickListener(this);
    }

    /**
     * The email field bound here is validated in onClick and its text is the argument passed to
     * the subscribe task.
     */
    private void bindSubscribeViews() {
        findViewById(R.id.cs_SubcriberBtn).setOnClickListener(this);
        subscribeEmail = (EditText) findViewById(R.id.cs_SubcribeEmail);
        findViewById(R.id.subscrib_close_btn).setOnClickListener(this);
    }

    private void bindFeedbackViews() {
        findViewById(R.id.feedback_close_btn).setOnClickListener(this);
        findViewById(R.id.cs_sureBtn).setOnClickListener(this);
        findViewById(R.id.cs_laterBtn).setOnClickListener(this);
    }

    /**
     * Also sizes the grid to one column on phones and two otherwise, with a matching icon set;
     * home starts selected because the flipper starts at child 0.
     */
    private void bindHomeViews() {
        flipper = (ViewFlipper) findViewById(R.id.cs_MainFlipper);
        flipper.setDisplayedChild(0);
        appGrid = (GridView) findViewById(R.id.cs_AppGrid);
        appGrid.setOnItemClickListener(this);
        homeButton = (ImageButton) findViewById(R.id.cs_homeBtn);
        homeButton.setSelected(true);
        fbButton = (ImageButton) findViewById(R.id.cs_fbBtn);
        tweetButton = (ImageButton) findViewById(R.id.cs_tweetBtn);
        subscribeButton = (ImageButton) findViewById(R.id.cs_subcribeBtn);
        feedbackButton = (ImageButton) findViewById(R.id.cs_feedbackBtn);
        supportButton = (ImageButton) findViewById(R.id.cs_supportBtn);
        findViewById(R.id.close_btn).setOnClickListener(this);
        if (AppInfo.smartPhone) {
            appGrid.setNumColumns(1);
            homeButton.setImageResource(R.drawable.cs_ic_home);
            fbButton.setImageResource(R.drawable.cs_ic_fb);
            tweetButton.setImageResource(R.drawable.cs_ic_tw);
            subscribeButton.setImageResource(R.drawable.cs_ic_subscribe);
            feedbackButton.setImageResource(R.drawable.cs_ic_rating);
            supportButton.setImageResource(R.drawable.cs_ic_support);
        } else {
            appGrid.setNumColumns(2);
            homeButton.setImageResource(R.drawable.cs_ic_home_large);
            fbButton.setImageResource(R.drawable.cs_ic_fb_large);
            tweetButton.setImageResource(R.drawable.cs_ic_tw_large);
            subscribeButton.setImageResource(R.drawable.cs_ic_subscribe_large);
            feedbackButton.setImageResource(R.drawable.cs_ic_rating_large);
            supportButton.setImageResource(R.drawable.cs_ic_support_large);
        }

        homeButton.setOnClickListener(this);
        fbButton.setOnClickListener(this);
        tweetButton.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        supportButton.setOnClickListener(this);
        appListProgress = (ProgressBar) findViewById(R.id.cs_CSprogressBar);
        resultText = (TextView) findViewById(R.id.cs_ResultText);
    }

    private void bindDetailViews() {
        iconImage = (ImageView) findViewById(R.id.cs_iconImg);
        appNameText = (TextView) findViewById(R.id.cs_AppNameTxt);
        captionText = (TextView) findViewById(R.id.cs_CaptionTxt);
        descText = (TextView) findViewById(R.id.cs_Desctxt);

        buyButton = (FrameLayout) findViewById(R.id.buy_btn);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.details_close_btn).setOnClickListener(this);
        buyButton.setOnClickListener(this);
        salesPriceText = (TextView) findViewById(R.id.cs_salesPriceTxt);
        freeText = (TextView) findViewById(R.id.free_txt);
        normalPriceText = (TextView) findViewById(R.id.cs_normalPriceTxt);
        imageHolder = (LinearLayout) findViewById(R.id.cs_ImageHolderLayout);
        imageLoadingBar = (ProgressBar) findViewById(R.id.cs_loading);
    }

    /**
     * Starts a load when the list is empty or no task exists. Example: after a successful load,
     * pressing Back from details calls this with entries present and loadTask set, so nothing
     * reloads; after a close button has cleared loadTask, the next call loads again.
     */
    private void loadApps() {
        if (apps.size() <= 0 || loadTask == null) {
            loadTask = new ProductLoadTask();
            loadTask.execute();
        }
    }

    /**
     * Switches to the details screen and fills it from the tapped PromoApp. The same views are
     * reused for every selection, so the icon, link buttons, price views and strike-through flag
     * are all reset before the new values are applied.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        flipper.setDisplayedChild(1);
        selectedApp = (PromoApp) appGrid.getItemAtPosition(index);
        trackEvent("from", appName);
        trackEvent("to", selectedApp.folder);
        appNameText.setText(selectedApp.name);
        captionText.setText(selectedApp.caption);
        descText.setText(selectedApp.desc);

        // Clears the previous app's icon so it does not show while the new one loads.
        iconImage.setImageDrawable(null);
        ImageButton btn = (ImageButton) findViewById(R.id.cs_webLinkBtn);
        // Each link button is shown only when the matching link is non-empty; onClick opens that
        // link for the currently selected app.
        btn.setVisibility(TextUtils.isEmpty(selectedApp.web) ? View.GONE : View.VISIBLE);
        btn.setOnClickListener(this);
        btn = (ImageButton) findViewById(R.id.cs_FbLinkBtn);
        btn.setVisibility(TextUtils.isEmpty(selectedApp.fb) ? View.GONE : View.VISIBLE);
        btn.setOnClickListener(this);
        btn = (ImageButton) findViewById(R.id.cs_TwLinkBtn);
        btn.setVisibility(TextUtils.isEmpty(selectedApp.tw) ? View.GONE : View.VISIBLE);
        btn.setOnClickListener(this);

        imageLoader.displayImage(selectedApp.getIconUrl(), iconImage);
        salesPriceText.setVisibility(View.GONE);
        normalPriceText.setVisibility(View.GONE);
        freeText.setVisibility(View.VISIBLE);
        // A previous sale selection may have left the strike-through flag set on this reused view;
        // it is removed before the new status is applied.
        if ((normalPriceText.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
            normalPriceText.setPaintFlags(normalPriceText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }
        // FREE shows the free label, SALE shows the sale price next to the struck-through list
        // price, and anything else shows the list price.
        if (selectedApp.status == Type.FREE) {
            freeText.setText(Html.fromHtml("<font color=#ffffff> FREE </font>"));
        } else {
            if (selectedApp.status == Type.SALE) {
                freeText.setVisibility(View.GONE);
                salesPriceText.setVisibility(View.VISIBLE);
                salesPriceText.setText("$" + selectedApp.salePrice);
                normalPriceText.setVisibility(View.VISIBLE);
                normalPriceText.setText("$" + selectedApp.price);
                normalPriceText.setPaintFlags(normalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // A price such as "1.99" is shown as "$1.99", while "0" or "0.00" parses to zero
                // and is shown as "FREE".
                if (Float.parseFloat(selectedApp.price) != 0.0f) {
                    freeText.setText("$" + selectedApp.price);
                } else {
                    freeText.setText("FREE");
                }
            }
        }

        // Screenshot pages are rebuilt on each selection, one page per path in the list, in
        // catalog order.
        imageHolder.removeAllViews();
        ImageView image;
        for (String imagePath : selectedApp.screenshots) {
            View page = LayoutInflater.from(context).inflate(R.layout.cs_single_image_page, imageHolder, false);
            image = (ImageView) page.findViewById(R.id.cs_image);
            image.setVisibility(View.GONE);
            // One loading bar serves every screenshot page, so any single image that completes or
            // is cancelled hides it.
            imageLoadingBar.setVisibility(View.VISIBLE);
            imageLoader.displayImage(selectedApp.getImageUrl(imagePath), image, new ImageLoadingListener() {

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                    imageLoadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                              Bitmap loadedImage) {
                    imageLoadingBar.setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                }

                // A failed screenshot stays GONE and the loading bar is left as it is.
                @Override
                public void onLoadingFailed(String imageUri, View view,
                              FailReason failReason) {

                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    imageLoadingBar.setVisibility(View.VISIBLE);
                }

            });

            imageHolder.addView(page);
        }
    }

    /**
     * Tab buttons are matched by object identity and the remaining controls by view id; the first
     * matching branch wins.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v.equals(homeButton)) {
            // home Screen
            loadApps();
            flipper.setDisplayedChild(0);
            selectTab(id);
        } else if (v.equals(fbButton)) {
            // Facebook Screen
            trackEvent("FB", appName);
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.facebook.com/ExampleStudio")));
        } else if (v.equals(tweetButton)) {
            // Twitter Screen
            trackEvent("TW", appName);
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobile.twitter.com/examplestudio")));
        } else if (v.equals(subscribeButton)) {
            // Subscribe Screen
            flipper.setDisplayedChild(2);
            selectTab(id);
        } else if (v.equals(feedbackButton)) {
            flipper.setDisplayedChild(3);
            selectTab(id);
        } else if (v.equals(supportButton)) {
            flipper.setDisplayedChild(4);
            selectTab(id);
        } else if ((id == R.id.close_btn)
            || (id == R.id.feedback_close_btn)
            || (id == R.id.subscrib_close_btn)
            || (id == R.id.support_close_btn)
            || (id == R.id.details_close_btn)) {
            // Cancelling means onPostExecute, and so showApps, does not run for this task after
            // the dialog is dismissed.
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
            dismiss();
        } else if (id == R.id.cs_webLinkBtn) {
            // Opens the link shown for the selected app; the button was hidden when that link was
            // empty.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(selectedApp.web)));
        } else if (id == R.id.cs_FbLinkBtn) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(selectedApp.fb)));
        } else if (id == R.id.cs_TwLinkBtn) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(selectedApp.tw)));
        } else if (v.equals(buyButton)) {
            trackEvent("buyFrom", appName);
            trackEvent("buyTo", selectedApp.folder);
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(selectedApp.storeUrl)));
        } else if (id == R.id.cs_sureBtn) {
            trackEvent("FeedbackSure", appName);
            String appPackageName = context.getPackageName();
            try {
                String url = "";
                // The store scheme depends on the platform: AMAZON and SAMSUNG use their own
                // prefixes, and any other platform uses the market scheme; the host app's package
                // name is appended to the chosen prefix.
                switch (platform) {
                    case AMAZON:
                        url = "amzn://apps/android?p=";
                        break;
                    case SAMSUNG:
                        url = "samsungapps://productId=";
                        break;
                    default:
                        url = "market://details?id=";
                        break;
                }
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url + appPackageName)));
            } catch (Exception anfe) {
                anfe.printStackTrace();
            }
        } else if (id == R.id.cs_laterBtn) {
            trackEvent("FeedbackLater", appName);
            dismiss();
        } else if (id == R.id.cs_SubcriberBtn) {
            // Requires non-empty text that passes isValidEmail; the trimmed address is saved
            // through PromoSdk before the request starts.
            if (subscribeEmail.getText().toString().length() > 0 && isValidEmail(subscribeEmail.getText().toString())) {
                trackEvent("Subscribe", appName);
                PromoSdk.updateEmail(subscribeEmail.getText().toString().trim());
                subscribe();
            } else {
                subscribeEmail.setError("Please provide valid email address!");
            }
        } else if (id == R.id.cs_RequestSupportBtn) {
            // The request goes out only when all three fields are filled and the email is valid;
            // otherwise each failing field gets its own error, so the user sees every problem at
            // once.
            if (userNameField.getText().toString().length() > 0 && supportEmailField.getText().toString().length() > 0 && isValidEmail(supportEmailField.getText().toString()) && supportMessageField.getText().toString().length() > 0) {
                trackEvent("Support", appName);
                sendSupportRequest();
            } else {
                if (userNameField.getText().toString().length() <= 0) {
                    userNameField.setError("Please provide username.");
                }
                if (supportEmailField.getText().toString().length() <= 0) {
                    supportEmailField.setError("Please provide valid email address!");
                }
                if ((supportEmailField.getText().toString().length() > 0) && !isValidEmail(supportEmailField.getText().toString())) {
                    supportEmailField.setError("Please provide valid email address!");
                }
                if (supportMessageField.getText().toString().length() <= 0) {
                    supportMessageField.setError("Please provide valid message.");
                }
            }
        } else if (id == R.id.back_btn) {
            // Returns to the grid, loading the catalog again only under the conditions in
            // loadApps.
            loadApps();
            flipper.setDisplayedChild(0);
            selectTab(homeButton.getId());
            // go back to home.
        }
    }

    /**
     * Clears all four tab selections and then selects at most one; the social buttons are not tabs
     * and an unknown id leaves every tab unselected.
     */
    private void selectTab(int id) {
        homeButton.setSelected(false);
        subscribeButton.setSelected(false);
        feedbackButton.setSelected(false);
        supportButton.setSelected(false);
        if (id == R.id.cs_homeBtn) {
            homeButton.setSelected(true);
        } else if (id == R.id.cs_subcribeBtn) {
            subscribeButton.setSelected(true);
        } else if (id == R.id.cs_feedbackBtn) {
            feedbackButton.setSelected(true);
        } else if (id == R.id.cs_supportBtn) {
            supportButton.setSelected(true);
        }
    }

    /**
     * Builds a slash-separated path, for example "CrossPromotion/<platform code>/Launch/<app
     * name>" for the launch event.
     */
    private void trackEvent(String label, String from) {
        GoogleAnalyticsTracker.logEvent("CrossPromotion/" + platformName + "/" + label + "/" + from);
    }

    /**
     * Loads the catalog: onPreExecute shows the spinner, doInBackground produces the list off the
     * UI thread, and onPostExecute hands it to showApps on the UI thread.
     */
    class ProductLoadTask extends AsyncTask<Void, Void, ArrayList<PromoApp>> {

        @Override
        protected void onPreExecute() {
            appListProgress.setVisibility(View.VISIBLE);
            resultText.setVisibility(View.INVISIBLE);
        }

        @Override
        protected ArrayList<PromoApp> doInBackground(Void... params) {

            ArrayList<PromoApp> list = null;
            // The network is skipped when a download has already been cached in this process or no
            // connection is available, in which case only the cache file is parsed.
            if (xmlCached || !WebUtils.isNetworkAvailable(context)) {
                list = parseApps(readCachedXml());
            } else {
                try {
                    String xml;
                    try {
                        xml = WebUtils.downloadText("https://www.studio.example/app/crosspromote/products.xml");
                        // A null download is turned into an exception so it takes the same cache
                        // fallback as any other download error.
                        if (xml == null) {
                            throw new IOException("Download failed");
                        }
                        try {
                            // A failed write is only logged; xmlCached stays false, so the next
                            // load tries the network again.
                            writeCachedXml(xml);
                            xmlCached = true;
                        } catch (Exception e) {
                            Logger.info("CrossPromoWidget", "Unable to save Cache!\n" + e.getMessage());
                        }
                    } catch (Exception e) {
                        // The download failed, so the last cached copy is parsed instead.
                        Logger.info("CrossPromoWidget", "Error!\n" + e.getMessage());
                        Logger.info("CrossPromoWidget", "Load from Cache!");
                        xml = readCachedXml();
                    }
                    list = parseApps(xml);
                    // A null parse result is escalated so the outer handler can reset the cached
                    // flag and report the failure.
                    if (list == null) {
                        throw new IOException("Unable to parse");
                    }
                } catch (Exception t) {
                    // Resets the flag, records the failure and returns null, which leaves the grid
                    // empty after showApps.
                    xmlCached = false;
                    Logger.info("CrossPromoWidget", "Unable to XML data!\n" + t.getMessage());
                    trackEvent("XMLLoadingFailed", appName);
                    list = null;
                    apps.clear();
                }
            }
            return list;
        }

        /**
         * Intentionally empty: a cancelled task never reaches showApps, so the grid is left as it
         * was.
         */
        @Override
        protected void onCancelled() {

        }

        @Override
        protected void onPostExecute(ArrayList<PromoApp> result) {
            showApps(result);
        }

        /**
         * Empty or missing text shows an error message on the UI thread, which needs context to be
         * an Activity for the cast. Otherwise the text is parsed with SAX; a parse error returns
         * null, and entries read before the error are discarded because the result is taken only
         * after parsing completes.
         */
        private ArrayList<PromoApp> parseApps(String xml) {
            ArrayList<PromoApp> result = null;
            if (TextUtils.isEmpty(xml)) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultText.setVisibility(View.VISIBLE);
                        resultText.setText("Unable to load data. Try again later.");
                    }
                });
            } else {
                SAXParserFactory spf;
                try {
                    spf = SAXParserFactory.newInstance();
                    SAXParser sp = spf.newSAXParser();
                    XMLReader xr = sp.getXMLReader();
                    // External entities in the downloaded XML are never resolved.
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    ProductXmlHandler handler = new ProductXmlHandler();
                    xr.setContentHandler(handler);
                    // getBytes uses the platform default charset, which on Android is UTF-8.
                    xr.parse(new InputSource(new ByteArrayInputStream(xml.getBytes())));
                    result = handler.apps;
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        /**
         * Copies the result into apps, then drops every entry never marked inStoreDetails.
         * Example: three entries with only two listed for this platform leave two cells in the
         * grid. The filter and adapter only run while the dialog is showing and the list is
         * non-empty.
         */
        protected void showApps(ArrayList<PromoApp> list) {
            apps.clear();
            if (list != null) {
                apps.addAll(list);
            }
            Log.d("Print", "On post exceute :" + apps.size());
            appListProgress.setVisibility(View.INVISIBLE);
            if (isShowing() && apps.size() > 0) {
                // The iterator removes entries from apps in place, so the adapter below receives
                // only entries listed for this platform.
                appGrid.invalidate();
                Iterator<PromoApp> iterator = apps.iterator();
                while (iterator.hasNext()) {
                    if (!iterator.next().inStoreDetails) {
                        iterator.remove();
                    }
                }
                appGrid.setAdapter(new ProductAdapter(getContext(), apps));
            }
        }

        /**
         * Reads the file under the cache directory whose name is derived from a fixed string's
         * hash, the same derivation writeCachedXml uses, so the two must stay in step. Lines are
         * joined without separators, so "<apps>" and "<app>" on two lines become "<apps><app>".
         * Returns an empty string when the file is absent or unreadable, which parseApps treats as
         * no data.
         */
        private String readCachedXml() {
            File cache = new File(context.getCacheDir(), ".crosspromo");
            if (!cache.exists()) {
                cache.mkdir();
            }
            int hash = "CSWidgetXML".hashCode();
            cache = new File(cache, Integer.toHexString(hash));
            String text = "";
            if (cache.exists()) {
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(cache));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    reader.close();
                    text = builder.toString();

                } catch (Exception e) {

                    Logger.info("CrossPromoWidget", "Unable to load from Cache!\n" + e.getMessage());
                }
            }
            return text;
        }

        /**
         * Overwrites the cache file with the downloaded text; any failure is logged and rethrown
         * so the caller leaves xmlCached false.
         */
        private void writeCachedXml(String text) {
            try {
                File cache = new File(context.getCacheDir(), ".crosspromo");
                if (!cache.exists()) {
                    cache.mkdir();
                }
                int hash = "CSWidgetXML".hashCode();
                cache = new File(cache, Integer.toHexString(hash));
                FileWriter writer = new FileWriter(cache);
                writer.write(text);
                writer.flush();
                writer.close();
            } catch (Exception e) {
                Logger.info("CrossPromoWidget", "Error on write xml cache");
                Logger.logException(e);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Builds PromoApp entries in document order as SAX events arrive; currentApp, inStoreDetails
     * and text carry state from one callback to the next, so one handler serves a single parse.
     */
    class ProductXmlHandler extends DefaultHandler {

        private final ArrayList<PromoApp> apps = new ArrayList<PromoApp>();
        private PromoApp currentApp;
        private boolean inStoreDetails;
        private String text;

        public ProductXmlHandler() {

        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            if (qName.equalsIgnoreCase("apps")) {
                // PromoApp.baseUrl is static, so the root element's attribute applies to every
                // entry, including those from earlier parses.
                PromoApp.baseUrl = attributes.getValue("baseurl");
            } else if (qName.equalsIgnoreCase("app")) {
                // Each app element creates a new entry that is added immediately, so an entry with
                // missing child elements still reaches the list with those fields unset.
                currentApp = new PromoApp(platformName);
                currentApp.folder = attributes.getValue("folder");
                apps.add(currentApp);
            } else if (qName.equalsIgnoreCase("name")
                || qName.equalsIgnoreCase("caption")
                || qName.equalsIgnoreCase("desc")
                || qName.equalsIgnoreCase("thumbnail")
                || qName.equalsIgnoreCase("icon")
                || qName.equalsIgnoreCase("image")
                || qName.equalsIgnoreCase("web")
                || qName.equalsIgnoreCase("fb")
                || qName.equalsIgnoreCase("tw")) {
                // Starts collecting character data for one text-valued element; endElement stores
                // the trimmed result in the matching field.
                text = "";
            } else if (qName.equalsIgnoreCase("screenshots")) {
                // Each screenshots element starts a fresh list, which the image elements inside it
                // append to.
                currentApp.screenshots = new ArrayList<String>();
            } else if (qName.equalsIgnoreCase("storeDetails")) {
                inStoreDetails = true;
            } else if (qName.equalsIgnoreCase(platformName) && inStoreDetails) {
                currentApp.inStoreDetails = true;
                currentApp.storeUrl = attributes.getValue("url");

                currentApp.status = Type.fromKey(attributes.getValue("status"));
                currentApp.price = attributes.getValue("price");
                currentApp.salePrice = attributes.getValue("saleprice");
            }
        }

        /**
         * The parser may split one element's text across several characters calls, so the chunks
         * are concatenated rather than replaced.
         */
        private void appendText(String txt) {
            text += txt;
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            appendText(new String(ch, start, length));
        }

        /**
         * Stores the collected text of the element just closed; because fields are matched by tag
         * name only, a later element of the same name overwrites an earlier one within the same
         * app.
         */
        @Override
        public void endElement(String uri, String localName, String qName) {
            if (qName.equalsIgnoreCase("name")) {
                currentApp.name = text.trim();
            } else if (qName.equalsIgnoreCase("caption")) {
                currentApp.caption = text.trim();
            } else if (qName.equalsIgnoreCase("desc")) {
                currentApp.desc = text.trim();
            } else if (qName.equalsIgnoreCase("thumbnail")) {
                currentApp.setThumbnail(text.trim());
            } else if (qName.equalsIgnoreCase("icon")) {
                currentApp.setIcon(text.trim());
            } else if (qName.equalsIgnoreCase("image")) {
                currentApp.screenshots.add(text.trim());
            } else if (qName.equalsIgnoreCase("web")) {
                currentApp.web = text.trim();
            } else if (qName.equalsIgnoreCase("fb")) {
                currentApp.fb = text.trim();
            } else if (qName.equalsIgnoreCase("tw")) {
                currentApp.tw = text.trim();
            } else if (qName.equalsIgnoreCase("storeDetails")) {
                inStoreDetails = false;
            }
            // Cleared after every end tag; the next text element's start tag resets it to empty
            // before its characters arrive.
            text = null;
        }

    }

    /**
     * Set in onCreate from the secure Android id, or left empty when that lookup fails.
     */
    private String deviceId;

    /**
     * Posts the subscription as form data on a background task, then shows the server's reply or
     * an error message on the UI thread. onPreExecute opens the progress dialog, and every
     * completion path closes it.
     */
    private void subscribe() {
        new AsyncTask<String, Integer, Void>() {
            @Override
            protected Void doInBackground(String... args) {
                try {
                    URL url = new URL("https://studio.example/app/crosspromote/public/api/rest");
                    // LinkedHashMap keeps insertion order, so the body lists the fields in the
                    // order they are put here.
                    Map<String, Object> params = new LinkedHashMap<String, Object>();
                    params.put("method", "subscribe");
                    params.put("emailId", args[0]);
                    params.put("platform", platformName);
                    params.put("appName", appName);
                    params.put("appVersion", appVersion);
                    params.put("deviceId", deviceId == null || deviceId.length() <= 0 ? "" : deviceId);

                    StringBuilder postData = new StringBuilder();
                    for (Map.Entry<String, Object> param : params.entrySet()) {
                        // An ampersand goes only between pairs; each key and value is URL-encoded,
                        // so an appName of "My Game" is sent as appName=My+Game.
                        if (postData.length() != 0) {
                            postData.append('&');
                        }
                        postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                        postData.append('=');
                        postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                    }
                    byte[] postDataBytes = postData.toString().getBytes("UTF-8");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The length is the byte count of the UTF-8 body, which can exceed its
                    // character count when the text has non-ASCII characters.
                    conn.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
                    conn.setUseCaches(false);
                    conn.setDoOutput(true);

                    DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                    wr.write(postDataBytes);
                    wr.close();
                    // The status only decides whether a success line is logged; for an error
                    // status, getInputStream throws and the outer handler shows the failure
                    // message.
                    if (conn.getResponseCode() == 200) {
                        Logger.logMessage("Success");
                    }
                    BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer response = new StringBuffer();
                    String line;
                    while ((line = rd.readLine()) != null) {
                        response.append(line);
                        // Reply lines are joined with carriage returns; parseResultMessage trims
                        // the text it extracts.
                        response.append('\r');
                    }
                    rd.close();
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            hideProgress();
                            // If the alert cannot be shown, the same message falls back to a short
                            // toast.
                            try {
                                new AlertDialog.Builder(context).setMessage(parseResultMessage(response.toString())).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, parseResultMessage(response.toString()), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure, from building the request to reading the reply, is tracked and
                    // reported as a connection problem.
                    trackEvent("SubscribeFailed", appName);
                    e.printStackTrace();
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                hideProgress();
                                new AlertDialog.Builder(context).setMessage("Please check your internet connection and try again later.").setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            } catch (Exception e) {
                                hideProgress();
                                e.printStackTrace();

                                try {
                                    Toast.makeText(context, "Please check your internet connection and try again later.", Toast.LENGTH_SHORT).show();
                                } catch (Exception toastError) {
                                    toastError.printStackTrace();
                                }
                            }

                        }
                    });

                }
                return null;
            }

            @Override
            protected void onPreExecute() {

                // Runs on the UI thread before the request starts, so the progress dialog is
                // visible before any network work begins.
                showProgress("Please Wait...");
            }

        }.execute(subscribeEmail.getText().toString());
    }

    /**
     * Same flow as subscribe, with method support and three arguments: name, email and message,
     * read by index in that order.
     */
    private void sendSupportRequest() {
        new AsyncTask<String, Integer, Void>() {
            @Override
            protected Void doInBackground(String... args) {
                try {
                    URL url = new URL("https://studio.example/app/crosspromote/public/api/rest");
                    Map<String, Object> params = new LinkedHashMap<String, Object>();
                    params.put("method", "support");
                    params.put("name", args[0]);
                    params.put("emailId", args[1]);
                    params.put("message", args[2]);
                    params.put("platform", platformName);
                    params.put("appName", appName);
                    params.put("appVersion", appVersion);
                    // An empty or missing device id is sent as an empty value, so the field is
                    // always present in the body.
                    params.put("deviceId", deviceId == null || deviceId.length() <= 0 ? "" : deviceId);

                    StringBuilder postData = new StringBuilder();
                    for (Map.Entry<String, Object> param : params.entrySet()) {
                        if (postData.length() != 0) {
                            postData.append('&');
                        }
                        postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                        postData.append('=');
                        postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                    }
                    byte[] postDataBytes = postData.toString().getBytes("UTF-8");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
                    conn.setUseCaches(false);
                    conn.setDoOutput(true);
                    DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                    wr.write(postDataBytes);
                    wr.close();
                    if (conn.getResponseCode() == 200) {
                        Logger.logMessage("Success");
                    }
                    BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer response = new StringBuffer();
                    String line;
                    while ((line = rd.readLine()) != null) {
                        response.append(line);
                        response.append('\r');
                    }
                    rd.close();
                    // Logs the raw reply before it is parsed for display.
                    Log.d("REGISTER", response.toString());
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            hideProgress();
                            try {
                                new AlertDialog.Builder(context).setMessage(parseResultMessage(response.toString())).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    Toast.makeText(context, parseResultMessage(response.toString()), Toast.LENGTH_SHORT).show();
                                } catch (Exception toastError) {
                                    toastError.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    trackEvent("SupportFailed", appName);
                    e.printStackTrace();
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Closes the progress dialog before trying the alert, so it is closed
                            // even when both the alert and the toast fail.
                            hideProgress();

                            try {
                                new AlertDialog.Builder(context).setMessage("Your message could not be sent. Please check your internet connection and try again later.").setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Your message could not be sent. Please check your internet connection and try again later.", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                // Shown before the request starts and closed in both the success and the failure
                // path.
                showProgress("Please Wait...");
            }

        }.execute(userNameField.getText().toString(), supportEmailField.getText().toString(), supportMessageField.getText().toString());
    }

    /**
     * Returns the trimmed text of the first Result element. Example: a reply of
     * "<Response><Result> Thanks </Result></Response>" gives "Thanks". A reply that is not XML,
     * has no Result element or has an empty Result gives an empty string.
     */
    private String parseResultMessage(String xml) {
        String message = "";
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // Coalescing merges CDATA into the neighbouring text, so the first child node holds
            // the whole message.
            docBuilderFactory.setCoalescing(true);
            docBuilderFactory.setExpandEntityReferences(false);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document doc = null;
            InputSource source = new InputSource();
            source.setCharacterStream(new StringReader(xml));
            doc = docBuilder.parse(source);
            Element docElement = doc.getDocumentElement();
            // Only the first Result in the document is read; any others are ignored.
            Element rootNode = (Element) docElement.getElementsByTagName("Result").item(0);
            message = rootNode.getChildNodes().item(0).getNodeValue();
            Log.d("PRINT", message.trim());
            message = message.trim();
        } catch (Exception e) {
            e.printStackTrace();
            message = "";
        }
        return message;
    }

    private static boolean isValidEmail(String email) {
        boolean isValid = false;
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Closes any open progress dialog first, then opens a new indeterminate one that the user
     * cannot cancel while a request runs.
     */
    private void showProgress(String message) {
        hideProgress();
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getContext(), "", message, true, false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Clears the reference only after dismissing, so the next showProgress creates a fresh dialog.
     */
    private void hideProgress() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Static, so every dialog instance and every call to initImageLoader share this one loader
     * reference.
     */
    public static ImageLoader imageLoader;

    public static boolean isSharedLoader() {
        return sharedLoader;
    }

    /**
     * Builds display options and a configuration for the library's singleton, or reuses the
     * singleton when sharedLoader is set.
     */
    private void initImageLoader() {
        if (isSharedLoader()) {
            imageLoader = ImageLoader.getInstance();
        } else {

            // Images are cached in memory and on disc, start loading after a 1000 ms delay, are
            // decoded with power-of-two sampling, and show a transparent stub until loaded.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheInMemory(true).cacheOnDisc(true)
                .delayBeforeLoading(1000)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .showStubImage(R.drawable.cs_fulltransparent)
                .build();

            // The memory cache is capped at 3 MB (3 × 1024 × 1024 = 3,145,728 bytes), only one
            // size of each image is kept in memory, and three threads process tasks in FIFO order.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .memoryCache(new UsingFreqLimitedMemoryCache(1024 * 1024 * 3))
                .memoryCacheExtraOptions(266, 480)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .threadPoolSize(3)
                .threadPriority(4)
                .writeDebugLogs()
                .build();
            imageLoader = ImageLoader.getInstance();
            // Initialises the singleton with this configuration before any displayImage call uses
            // it.
            imageLoader.init(config);
        }
    }

    @Override
    public void onBackPressed() {
        // Back on the details screen returns to the grid; on any other screen the default handling
        // applies, and because the dialog is cancelable that closes it.
        if (flipper != null && flipper.getDisplayedChild() == 1) {
            flipper.setDisplayedChild(0);
        } else {
            super.onBackPressed();
        }
    }

}
