/*
 * Runs the main screen: a bottom bar moves a pager between browser home, download list and
 * settings, with a saved-tab grid, a sheet of detected videos and count badges above it. Detected
 * URLs enter readyDownList through showDownloadDialog and are probed by AddReadyDownloadItem;
 * chosen items go to AddDownVideoItem, which starts a PRDownloader request whose DownloadListener
 * writes each state change to db. Every tab insert, update or delete ends in getTabs, which
 * rebuilds the grid and replaces the static addedTabs that selectedTab indexes. Most views and
 * helpers are set only after the 100 ms delayed block in onCreate has called init.
 */
package com.renlaro.videodownloader;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renlaro.videodownloader.AllAdp.Downloads_adp;
import com.renlaro.videodownloader.All_frag.AllDownload_frag;
import com.renlaro.videodownloader.All_frag.Browser_fr;
import com.renlaro.videodownloader.All_frag.home_frag;
import com.renlaro.videodownloader.All_frag.setting_frag;
import com.renlaro.videodownloader.All_tabui.DatabaseClient;
import com.renlaro.videodownloader.All_tabui.Screenshot_view;
import com.renlaro.videodownloader.All_tabui.TabModel;
import com.renlaro.videodownloader.All_tabui.Tabs_adapter;
import com.renlaro.videodownloader.All_tabui.tab_interface;
import com.renlaro.videodownloader.Download_logic.Api;
import com.renlaro.videodownloader.Download_logic.DownManager;
import com.renlaro.videodownloader.Download_logic.JNetworkMonitor;
import com.renlaro.videodownloader.comonutils.Bitmap_util;
import com.renlaro.videodownloader.comonutils.Common;
import com.renlaro.videodownloader.comonutils.FileUtil;
import com.renlaro.videodownloader.comonutils.LogUtil;
import com.renlaro.videodownloader.comonutils.MessageDialog;
import com.renlaro.videodownloader.comonutils.Util;
import com.renlaro.videodownloader.extend_class.BaseViewPager;
import com.renlaro.videodownloader.extend_class.Base_dialog_frag;
import com.renlaro.videodownloader.extend_class.ExpandLayout;
import com.renlaro.videodownloader.extend_class.Extendact;
import com.renlaro.videodownloader.help_ui.Help_Frag;
import com.renlaro.videodownloader.models.DownItem;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Main screen. It hosts the home/browser, downloads and settings pages in a non-swipeable pager,
 * the tab switcher backed by the tab database, the ready-to-download sheet and the bottom badges. It also
 * moves download items through the states this class writes: 0 or 1 on creation, 1 after the
 * request goes to PRDownloader, 2 when the running count is over the limit, 3 while bytes arrive,
 * 4 on pause or error, and 5 on completion.
 */
public class MainAct extends Extendact implements home_frag.FrontFragmentListener, tab_interface, JNetworkMonitor.OnChangeNetworkStatusListener, setting_frag.MenuFragmentListener
{

    /**
     * These three values are both pager page indices and CURRENT_FRAGMENT values.
     * setBottomMenuLayout hands them straight to setCurrentItem, so they must match the order in
     * which setupViewPager adds the fragments: home first, downloads second, settings third.
     */
    public static final int FRAGMENT_HOME = 0;
    public static final int FRAGMENT_DOWNLOAD = 1;
    public static final int FRAGMENT_MENU = 2;




    /**
     * askForPermission sends its request with REQUEST_CODE_WRITE_EXTERNAL_STORAGE, while
     * isStoragePermissionGranted uses the literal code 1. onRequestPermissionsResult reacts only
     * to code 1.
     */
    private final static int REQUEST_CODE_READ_EXTERNAL_STORAGE = 10001;
    private final static int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 10002;
    /**
     * Both storage permissions are requested together, so a grant needs read and write to be
     * accepted before askForPermission returns true.
     */
    private static String[] PERMISSIONS = {android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE};


    /**
     * Created inside the delayed setup block, so it stays null during the first 100 ms after
     * onCreate.
     */
    private BackPressCloseHandler backPressCloseHandler;
    private BaseViewPager viewPager;
    LinearLayout homeButton;
    ImageView homeImage;
    TextView homeText;
    FrameLayout downloadButton;
    ImageView downImage;
    TextView downText;
    /**
     * Badge over the download button. setCheckReadyDownloadItem sets its text, visibility, random
     * background and margin.
     */
    TextView downCntText;

    LinearLayout button_mainback;
    LinearLayout menuButton;
    LinearLayout button_main_next;

    ImageView menuImage;
    TextView menuText;
    LinearLayout mainMenuLayout;
    LinearLayout editModeLayout;
    Button doneButton;

    FrameLayout fileButton;
    TextView fileText;
    /**
     * Badge over the file button, filled by setCheckCompleteDownloadItem from the stored completed
     * count. The download success listener also checks it for null, because it is only assigned
     * once init has run.
     */
    TextView fileCntText;
    ImageView fileImage;


    /**
     * Dark overlay holding the exit buttons. Back on the home page shows it, a second back or the
     * cancel button hides it, and opening the drawer hides it as well.
     */
    LinearLayout layoutBackground;
    LinearLayout exitAdLayout;

    // 다운로드 시작 확인
    ExpandLayout toastLayout;
    TextView toastText;
    /**
     * Working value for rateusdialog: the stored "rating" count plus one, written back when the
     * user taps rate.
     */
    private int count;

    /**
     * Called when a card in the tab grid is tapped. The grid is always hidden first, and the
     * browser is then pointed at the tab's URL or switched to the home screen for an empty tab.
     */
    @Override
    public void clickTab(TabModel selecttabModel, int position)
    {
        tabview.setVisibility(View.GONE);
        // A tab with a null URL only closes the grid; selectedTab keeps its value.
        if (selecttabModel.getUrl() == null)
        {
            return;
        }
        // Re-tapping the current tab does not reload it. Only an empty or blank tab switches the
        // browser back to the home screen, so a loaded page stays as it is.
        if (selectedTab == position)
        {
            {
                if (selecttabModel.getUrl().equals("") || selecttabModel.getUrl().contains("about:blank"))
                {
                    Log.e("hhhhhhhhhhhh", "selecttabModel.000000000getUrl()" + selecttabModel.getUrl());
                    frontFragment.visibleBrowser(false);
                }

                Log.e("hhhhhhhhhhhh", "selectedTab....iiiiii.." + selectedTab);


            }
        } else
        {
            // Example: selectedTab is 0 and the user taps card 2 holding a page URL, so
            // selectedTab becomes 2 and gotoUrl loads that URL in the shared browser.
            selectedTab = position;

            // An empty URL or one containing about:blank counts as the home screen, so the browser
            // view is hidden instead of loading anything.
            if (!selecttabModel.getUrl().equals("") && !selecttabModel.getUrl().contains("about:blank"))
            {
                {
                    Log.e("hhhhhhhhhhhh", "tabModel.getUrl()....iiiiii.." + selecttabModel.getUrl());
                    frontFragment.gotoUrl(selecttabModel.getUrl());
                }

            } else
            {

                frontFragment.visibleBrowser(false);
                Log.e("hhhhhhhhhhhh", "selecttabModel.222222222222()" + selecttabModel.getUrl());

            }
        }
    }


    /**
     * Slides the card up out of the grid, then picks the tab to show and deletes the row. The
     * indices position, position - 1 and position + 1 refer to addedTabs as it was before the
     * delete. getTabs reloads the list once the row is gone.
     */
    @Override
    public void deleteTab(TabModel tabModel, final int position, Tabs_adapter.ViewHolder viewHolder)
    {
        Log.e("ppppppp", "iiiii..111...." + position);
        // The card's grid margins are used as the animation's start offsets, so it slides from
        // where it is drawn.
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
        // X moves from the left margin to 0 and Y from the top margin to -900 px, which carries
        // the card upward out of the grid.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, (float) lp.leftMargin, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, (float) lp.topMargin, Animation.ABSOLUTE, (float) -900);
        // 500 ms slide. Fill-after keeps the card at its end position until getTabs rebuilds the
        // grid, so it does not jump back in between.
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
        viewHolder.itemView.setAlpha(1.0f);
        translateAnimation.setFillEnabled(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {


                // Example: three tabs and card 2 is removed, so selectedTab becomes 1 and the
                // browser shows tab 1's URL, or the home screen when that tab is empty or
                // about:blank.
                if (addedTabs.size() > 1 && position > 0)
                {
                    selectedTab = position - 1;
                    Log.e("ppppppp", "deleteTab..111...." + position);
                    if (!addedTabs.get(position - 1).getUrl().equals("") && !addedTabs.get(position - 1).getUrl().equals("about:blank"))
                    {
                        {
                            frontFragment.gotoUrl(addedTabs.get(position - 1).getUrl());
                        }
                    } else
                    {

                        frontFragment.visibleBrowser(false);
                        Log.e("ppppppp", "deleteTab..visibleBrowser...." + position);
                    }
                } else if (position == 0 && addedTabs.size() == 2)
                {
                    selectedTab = 0;
                    Log.e("ppppppp", "deleteTab..222...." + position);
                    if (!addedTabs.get(1).getUrl().equals("") && !addedTabs.get(1).getUrl().equals("about:blank"))
                    {
                        {

                            frontFragment.gotoUrl(addedTabs.get(1).getUrl());
                        }
                    } else
                    {

                        frontFragment.visibleBrowser(false);
                        Log.e("ppppppp", "deleteTab..visibleBrowser..1111111.." + position);
                    }
                } else if (position == 0 && addedTabs.size() > 1)
                {
                    Log.e("ppppppppp", "deleteTab...3333.." + addedTabs.get(selectedTab).getUrl());
                    selectedTab = 0;
                    if (!addedTabs.get(position + 1).getUrl().equals("") && !addedTabs.get(position + 1).getUrl().equals("about:blank"))
                    {
                        {

                            frontFragment.gotoUrl(addedTabs.get(position + 1).getUrl());
                        }
                    } else
                    {

                        frontFragment.visibleBrowser(false);
                        Log.e("ppppppp", "deleteTab..visibleBrowser..22222.." + position);
                    }

                    Log.e("ppppppp", "deleteTab..4444...." + position);
                } else if (position == 0)
                {
                    // Only one tab remains at position 0, so the grid is closed and the browser
                    // goes back to the home screen.
                    tabview.setVisibility(View.GONE);
                    // Go to home page
                    frontFragment.visibleBrowser(false);
                    Log.e("ppppppp", "deleteTab..5555...." + position);
                }

                // The row is deleted only after the slide finishes, so the choice of the next tab
                // above reads addedTabs before getTabs replaces it.
                deleteTabFromDrawer(tabModel);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
                Log.e("ppppppp", "onAnimationRepeat:::::" + position);
            }


        });
        viewHolder.itemView.startAnimation(translateAnimation);
    }


    /**
     * Index into addedTabs of the tab currently shown. blank_tab writes the page snapshot into
     * this entry and getTabs scrolls the grid to it.
     */
    public static int selectedTab = 0;


    /**
     * Replaced as a whole by getTabs after every database change; it is only updated when the grid
     * view exists. Static, so the fragments and every instance of this activity share it.
     */
    public static List<TabModel> addedTabs = new ArrayList<>();
    Tabs_adapter drawerTabsAdapter;
    /**
     * Label showing how many tabs are stored, set by getTabs from the size of the loaded list.
     */
    public static TextView trabcount;

    private static final int REQUEST_CODE_READ_PHONE_STATE = 10003;
    private static String[] PHONE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
    private static final int REQUEST_CODE_HOW_TO_USE = 1004;

    // 다운로드 준비중 확인
    private LinearLayout readyDownLayout;
    private LinearLayout closeReadyButton;
    private Button downloadReadyButton;
    private Button clearReadyButton;
    private ExpandLayout readyDownExpand;
    private RecyclerView readyDownLv;
    private LinearLayoutManager readyDownManager;

    /**
     * Items offered in the ready-to-download sheet. showDownloadDialog clears it and adds the
     * newest item, the download button removes started items, and AddReadyDownloadItem updates
     * entries by matching download id.
     */
    public ArrayList<DownItem> readyDownList;

    /**
     * Check mode, with one selection per tapped row, is turned on only while readyDownList holds
     * more than one item.
     */
    public Downloads_adp readyDownAdapter;
    /**
     * Count of downloads started as running. onStartOrResume's running branch increments it, and
     * its over-limit branch for the cancel it makes. Cancel, pause, error and completion decrement
     * it, never below 0. AddDownVideoItem and onStartOrResume compare it with getMaxDownloads.
     */
    public int cntDwnloading = 0;

    /**
     * Listener given to the download page. A count refresh redraws the download badge, and an
     * added item is started directly through AddDownVideoItem without the network check done in
     * addDownload.
     */
    AllDownload_frag.DownloadFragmentListener downloadFragmentListener = new AllDownload_frag.DownloadFragmentListener()
    {
        @Override
        public void onRefreshDownloadCount()
        {
            setCheckReadyDownloadItem();
        }

        @Override
        public void onAddDownload(DownItem downItem)
        {
            // Each call makes a new AsyncTask, because an AsyncTask instance can only be executed
            // once.
            new AddDownVideoItem().execute(downItem);
        }
    };

    public static RecyclerView recyclerViewTabs;
    public static LinearLayout tabview;

    /**
     * Static drawer, assigned in init. onKeyDown reads it first, so a key press before the delayed
     * setup has run finds it null.
     */
    public static DrawerLayout drawerlayout;

    home_frag frontFragment;
    AllDownload_frag downloadFragment;
    setting_frag menuFragment;
    /**
     * A second settings fragment, separate from the pager's menuFragment, placed in content_frame1
     * by the delayed setup.
     */
    setting_frag drawerMenuFragment;


    Api api;
    public DownManager downManager;
    /**
     * Kept so onDestroy can remove exactly this listener from the shared DownManager.
     */
    DownManager.DownListener downListener;
    public static SkuDetails premiumProduct;
    boolean fullAdShow = true;
    private ItemTouchHelper swipeHelper;
    /**
     * Any message it receives collapses the expanded toast layout with animation; the message
     * content is ignored.
     */
    final Handler toastHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            if (toastLayout.isExpanded())
            {
                toastLayout.collapse(true);
            }
        }
    };
    /**
     * Set only by setBottomMenuLayout. The download callbacks read it to forward updates to
     * downloadFragment only while the download page is showing.
     */
    public static int CURRENT_FRAGMENT;
    AudioManager audioManager;
    /**
     * URLs already offered in the ready sheet, compared exactly as received, before any trimming.
     * showDownloadDialog skips any URL found here until onReadyListClear empties the list.
     */
    ArrayList<String> videoNames = new ArrayList<>();

    FrameLayout fl_adplaceholder;
    FrameLayout content_frame;
    LinearLayout readyBannerAdLayout;
    BottomSheetDialog dialog11;
    long downloadId;
    boolean decorate = false;
    final String PREFS_NAME = "main";
    public static String SAVED_MEDIA_PATH = "";
    /**
     * Set true in onCreate and false in onPause. onResume only logs it.
     */
    public static boolean onresume_youtube = false;

    Uri URI;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Status bar color is set before the content view. Only API levels above KITKAT have
        // setStatusBarColor, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.main_status));
        }
        // requestWindowFeature must be called before the content view is set, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀바 없애기
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_main);
        // Asks for storage permissions at once when missing; the answer arrives in
        // onRequestPermissionsResult with request code 1.
        isStoragePermissionGranted();
        ProgressBar progressBar = findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);

        onresume_youtube = true;


        Log.e("gggggggg", "in.onCreate ::::" + getIntent().getExtras());
        // Shows the guide dialog on the first launch only. The flag is cleared with commit, which
        // writes it synchronously, so the guide does not come back on the next start.
        final SharedPreferences prefs = getSharedPreferences("main", MODE_PRIVATE);
        boolean first = prefs.getBoolean("my_first_time1", true);
        if (first)
        {
            Log.d("Comments", "First time");
            FragmentManager fm = getSupportFragmentManager();
            Help_Frag guideDialog = new Help_Frag();
            guideDialog.show(fm, "guide");

            prefs.edit()
                    .putBoolean("my_first_time1", false)
                    .commit();
        }


        SAVED_MEDIA_PATH = Environment.getExternalStorageDirectory().toString() + "/" + "HDV Downloaderwp";


        // Registers a listener on the shared download manager. Only the success callback acts;
        // start, progress and error are ignored here.
        downManager = app.getDownloadManager();
        downManager.addListener(downListener = new DownManager.DownListener()
        {
            @Override public void onDownloadStart(DownItem downItem)
            {

            }

            @Override public void onDownloadProgress(DownItem downItem, long remainSize, long totalSize)
            {

            }

            @Override public void onDownloadSuccess(DownItem downItem)
            {
                // Skipped while the settings page is showing, and before init has assigned
                // fileCntText. The 800 ms delay lets the stored state settle before the badges are
                // recounted.
                if (CURRENT_FRAGMENT != FRAGMENT_MENU && fileCntText != null)
                {
                    fileCntText.postDelayed(new Runnable()
                    {
                        @Override public void run()
                        {
                            sp.addNotiCompleteDownloadCount();
                            setCheckCompleteDownloadItem();
                            setCheckReadyDownloadItem();
                            Log.e("onDownloadSuccess","onDownloadSuccess:::::" + downItem);

                        }
                    }, 800);
                }
            }

            @Override public void onDownloadError(DownItem downItem, int errorCode)
            {

            }
        });



        // Most setup waits 100 ms while the progress bar shows. Until this runs, api, monitor,
        // audioManager, drawerlayout, the pager fragments, the tab views and ratingPrefs
        // are all null, so key handling, tab code and rateusdialog depend on it having run.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The network monitor calls onNetworkChanged from now on, so a lost connection
                // cancels downloads only after this point.
                monitor = app.getNetworkMonitor();
                monitor.setListener(MainAct.this);

                // api is reused when it already exists, with only its target moved to this
                // activity.
                if (api == null)
                {
                    api = new Api(app, MainAct.this);
                } else
                {
                    api.setTarget(MainAct.this);
                }

                // init builds the pager and its fragments, so it must run before the tab code and
                // intent handling below, which call frontFragment.
                init();
                backPressCloseHandler = new BackPressCloseHandler(MainAct.this);

                // Send Error Log
                if (!TextUtils.isEmpty(sp.getApiErrorLog()))
                {
                    // The stored error log is sent only when it is non-empty.
                    api.sendErrorLog();
                }


                progressBar.setVisibility(View.GONE);


                // Tab snapshots are scaled to 144dp by 108dp in pixels, read here once per start.
                dimen144dp = (float) getResources().getDimensionPixelSize(R.dimen.layout_width_144dp);
                dimen108dp = (float) getResources().getDimensionPixelSize(R.dimen.layout_height_108dp);

                // Rating counts live in their own preference file, separate from "main".
                ratingPrefs = getApplicationContext().getSharedPreferences("rating_pref", MODE_PRIVATE);




                trabcount = findViewById(R.id.trabcount);
                tabview = findViewById(R.id.tabview);
                recyclerViewTabs = findViewById(R.id.recyclerViewTabs);
                go_to_page_icon = findViewById(R.id.go_to_page_icon);

                addtab = findViewById(R.id.addtab);
                delete = findViewById(R.id.delete);
                // Clearing all tabs asks for confirmation first. The yes button empties the table
                // and closes the grid; no just dismisses the dialog.
                delete.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        new AlertDialog.Builder(new ContextThemeWrapper(MainAct.this, R.style.DialogTheme))

                                .setTitle("Clear Tab")
                                .setMessage("Are you sure you want to clear all tab?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                                {

                                    public void onClick(DialogInterface dialog, int which)
                                    {


                                        cleareAllTabToDrawer();
                                        tabview.setVisibility(View.GONE);
                                    }
                                })
                                .setNegativeButton(android.R.string.no, null)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                });


                FrameLayout tabviewopen = findViewById(R.id.tabview_open);

                // Loads the stored tabs. When the table is empty it inserts a home tab, and that
                // insert triggers a second load that builds the grid.
                getTabs();

                // Opening the grid animates it in and then calls blank_tab, which stores a fresh
                // snapshot and URL of the current page into the selected tab so its card is
                // current.
                tabviewopen.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.start_enter);
                        tabview.startAnimation(anim);

                        tabview.setVisibility(View.VISIBLE);
                        blank_tab();
                    }
                });

                // The empty listener makes the overlay clickable, so taps stop at it instead of
                // reaching the page beneath.
                tabview.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {

                    }
                });
                go_to_page_icon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                        tabview.setVisibility(View.GONE);

                    }
                });

                // Adds a new home-screen tab: at 30 stored tabs it refuses with a toast; otherwise
                // it stores a snapshot, returns to the home page and selects index 0.
                addtab.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {


                        if (addedTabs.size() >= 30)
                        {
                            Toast.makeText(MainAct.this, "No More Than Add 30 Tabs", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Snapshot of the home frame at tab-card size in RGB_565. If capture or
                        // PNG compression fails, the tab is stored with a null image.
                        Bitmap bitmap = Screenshot_view.capture(home_frag.framelayout, dimen144dp, dimen108dp, Bitmap.Config.RGB_565);

                        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
                        byte[] array = null;
                        if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytestream))
                        {
                            array = bytestream.toByteArray();
                        }

                        TabModel model = new TabModel();
                        model.setUrl("");
                        model.setTitle("HOME SCREEN");
                        model.setbitmap(array);
                        addTabToDrawer(model);
                        Toast.makeText(MainAct.this, "Tab add sucessfully", Toast.LENGTH_SHORT).show();
                        // Moving to the home page first makes the new tab open on the home screen.
                        onHomeButtonClicked(v);
                        Log.e("hhhhhhhhhhhh", "plus_......." + model.getUrl());

                        // clickTab with position 0 and an empty URL ends in visibleBrowser(false)
                        // whether or not 0 was already selected.
                        clickTab(model, 0);
                    }
                });


                // Puts the drawer's settings fragment into content_frame1. commitAllowingStateLoss
                // is used because this runs from a delayed callback that may come after the state
                // has been saved, when a plain commit would throw.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (transaction != null)
                {
                    if (drawerMenuFragment == null)
                    {
                        drawerMenuFragment = new setting_frag();
                    }
                    transaction.replace(R.id.content_frame1, drawerMenuFragment);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                }

                // Up to three intent sources can send a URL to the browser: shared text under
                // ACTION_SEND, the "shraeyoutubelink" extra, and the data of ACTION_VIEW. Each
                // match calls gotoUrl, so more than one can fire for the same intent.
                Intent intent = getIntent();
                Bundle extras = getIntent().getExtras();
                if (extras != null && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_SEND))
                {
                    Log.e("gggggggg", "in.getIntent().getAction()() ::::" + extras.get("android.intent.extra.TEXT").toString());
                    Log.e("gggggggg", "in.uri::" + intent.getStringExtra("android.intent.extra.TEXT"));
                    frontFragment.gotoUrl(extras.get("android.intent.extra.TEXT").toString());
                }

                if (getIntent() != null)
                {
                    String url = getIntent().getStringExtra("shraeyoutubelink");

                    Log.e("gggggggg", "in.uri::000000000000000:::" + url);

                    if (url != null)
                        frontFragment.gotoUrl(url);

                }

                if (intent.getDataString() != null && getIntent().getAction().equals(Intent.ACTION_VIEW))
                {
                    String stringExtra = getIntent().getDataString();
                    Log.e("gggggggg", "stringExtra::::" + stringExtra);
                    frontFragment.gotoUrl(stringExtra);
                }



            }
        }, 100);
        // The ad placeholder is filled right away, outside the delayed block.
        fl_adplaceholder = findViewById(R.id.fl_adplaceholder);
        native_ads.Big_Ad_refreshAd(MainAct.this, fl_adplaceholder, false);


    }


    /**
     * Inserts the tab row on a background thread, then reloads on the UI thread. All four tab
     * helpers follow this pattern, so addedTabs shows the change only after getTabs has finished.
     */
    public void addTabToDrawer(TabModel tabModel)
    {
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... voids)
            {

                if (MainAct.this == null)
                    return null;


                //adding to database
                DatabaseClient.getInstance(getApplicationContext()).getAppDatabase()
                        .tabDao()
                        .insert(tabModel);
                return null;
            }

            @Override
            protected void onPostExecute(Void v)
            {
                super.onPostExecute(v);

                getTabs();
            }
        }.execute();
    }

    /**
     * Deletes the row that matches the given model, then reloads the tab list.
     */
    public void deleteTabFromDrawer(TabModel tabModel)
    {
        new AsyncTask<Void, Void, Void>()
        {

            @Override
            protected Void doInBackground(Void... voids)
            {

                if (MainAct.this == null)
                    return null;

                //delete from database
                DatabaseClient.getInstance(getApplicationContext()).getAppDatabase()
                        .tabDao()
                        .delete(tabModel);
                return null;
            }

            @Override
            protected void onPostExecute(Void v)
            {
                super.onPostExecute(v);

                getTabs();
            }
        }.execute();
    }

    /**
     * Writes the model's current URL, title and snapshot over its stored row, then reloads.
     */
    public void renameTabFromDrawer(TabModel tabModel)
    {


        new AsyncTask<Void, Void, Void>()
        {

            @Override
            protected Void doInBackground(Void... voids)
            {
                if (MainAct.this != null)
                    //update in database
                    DatabaseClient.getInstance(getApplicationContext()).getAppDatabase()
                            .tabDao()
                            .update(tabModel);
                return null;
            }

            @Override
            protected void onPostExecute(Void v)
            {
                super.onPostExecute(v);

                getTabs();
            }
        }.execute();
    }

    public void cleareAllTabToDrawer()
    {
        // Only one home tab is left once the table is empty.
        selectedTab = 0;

        // After the table is emptied, getTabs finds no rows and inserts a fresh home tab, which in
        // turn triggers one more reload.
        new AsyncTask<Void, Void, Void>()
        {

            @Override
            protected Void doInBackground(Void... voids)
            {

                if (MainAct.this == null)
                    return null;

                //delete from database
                DatabaseClient.getInstance(getApplicationContext()).getAppDatabase()
                        .tabDao()
                        .clearAllTab();

                return null;
            }

            @Override
            protected void onPostExecute(Void v)
            {
                super.onPostExecute(v);

                getTabs();
            }
        }.execute();
    }
    /**
     * Loads all tabs on a background thread and applies them on the UI thread. An empty table gets
     * a home tab inserted instead; otherwise the grid gets a new adapter and addedTabs is
     * replaced.
     */
    private void getTabs()
    {

        Log.e("wwwwwwwwwwwwwwww", "gettanb:::main::");
        new AsyncTask<Void, Void, List<TabModel>>()
        {
            @Override
            protected List<TabModel> doInBackground(Void... voids)
            {


                if (MainAct.this != null)

                    return DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().tabDao()
                            .getAllByLastAdded();

                return null;
            }
            @Override
            protected void onPostExecute(List<TabModel> tabModels)
            {
                super.onPostExecute(tabModels);
                // A null result leaves the grid and addedTabs as they were.
                if (tabModels == null)
                    return;




                // no tabs stored yet, so add a home screen tab
                if (tabModels.size() <= 0)
                {


                    // The new home tab takes a snapshot of the current home frame, as addtab does.
                    Bitmap bitmap = Screenshot_view.capture(home_frag.framelayout, dimen144dp, dimen108dp, Bitmap.Config.RGB_565);

                    ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
                    byte[] array = null;
                    if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytestream))
                    {
                        array = bytestream.toByteArray();
                    }

                    TabModel tabModel = new TabModel();
                    tabModel.setTitle("HOME SCREEN");
                    tabModel.setUrl("");
                    tabModel.setbitmap(array);
                    Log.e("wwwwwwwwwwwwwwww", "gettanb:::tabModel::" + tabModel);

                    // The insert ends with another getTabs call, which then finds one row and
                    // builds the grid.
                    addTabToDrawer(tabModel);
                }


                else
                {
                    if (MainAct.this != null)
                    {


                        // A new adapter is made on every reload, bound to the freshly loaded list.
                        drawerTabsAdapter = new Tabs_adapter(tabModels, MainAct.this, MainAct.this);
                        Log.e("wwwwwwwwwwwwwwww", "gettanb:::drawerTabsAdapter::" + drawerTabsAdapter);
                        // Two columns, vertical, with reverseLayout set by the last argument, so
                        // position 0 is drawn at the bottom of the grid.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(MainAct.this, 2, GridLayoutManager.VERTICAL, true);
                        if (recyclerViewTabs != null)
                        {


                            // Scrolls to the selected tab, so the grid opens at the current card.
                            gridLayoutManager.scrollToPosition(selectedTab);
                            setupTabSwipe(recyclerViewTabs, drawerTabsAdapter);   // first call swipe then make grid
                            recyclerViewTabs.setLayoutManager(gridLayoutManager);
                            recyclerViewTabs.setAdapter(drawerTabsAdapter);

                            // Example: three stored rows, so the counter shows "3".
                            trabcount.setText(String.valueOf(tabModels.size()));


                            // addedTabs is replaced only when the grid view exists, which is after
                            // the delayed setup in onCreate.
                            addedTabs = tabModels;

                        }
                    }
                }

            }
        }.execute();
    }

    public float dimen108dp;
    public float dimen144dp;
    SharedPreferences ratingPrefs;

    /**
     * Swiping a card up removes its tab, unless it is the last one, which springs back. Swiping
     * down springs the card back through a full refresh. Cards cannot be reordered: drag
     * directions are 0 and onMove returns false.
     */
    private void setupTabSwipe(RecyclerView recyclerView, Tabs_adapter tabsAdapter)
    {
        // Fixed size lets the grid skip relayout when the adapter content changes but its own size
        // does not.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(tabsAdapter);
        swipeHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.UP | ItemTouchHelper.DOWN)
        {


            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir)
            {

                Log.e("hhhhhhhhhhhh", "iii...onSwiped..." + swipeDir);
                // Upward swipe: removes the tab when more than one exists.
                if (swipeDir == ItemTouchHelper.UP)
                {


                    if (addedTabs.size() > 1)
                    {
                        Log.e("hhhhhhhhhhhh", "viewHolder.getAdapterPosition()()......" + viewHolder.getAdapterPosition());
                        // The adapter position serves as the index into addedTabs and as the
                        // position passed to deleteTab, so the grid and addedTabs must hold the
                        // same order.
                        deleteTab(addedTabs.get(viewHolder.getAdapterPosition()), viewHolder.getAdapterPosition(), (Tabs_adapter.ViewHolder) viewHolder);
                        Toast.makeText(MainAct.this, "Tab Removed", Toast.LENGTH_SHORT).show();
                    } else
                    {
                        // Rebinding the kept card puts it back in place.
                        drawerTabsAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                    }
                } else if (swipeDir == ItemTouchHelper.DOWN)
                {
                    // A downward swipe never deletes; a full refresh redraws the card in place.
                    drawerTabsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
            {
                // The first super call draws the card at the raw offset; the clamped call below
                // redraws it when the drag goes too far down.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

                // Upward drags fade the card. Alpha is (height + dY) / height; example: height 300
                // and dY -150 give 0.5, and at -300 or beyond it is 0.
                if (dY < 0)
                {   //up or down
                    if (-dY >= viewHolder.itemView.getHeight())
                    {
                        viewHolder.itemView.setAlpha(0.0f);
                    } else
                    {
                        viewHolder.itemView.setAlpha((viewHolder.itemView.getHeight() + dY) / (float) viewHolder.itemView.getHeight());
                    }
                }

                // Downward drags stop at a sixth of the card height. Example: height 300, so any
                // dY of 50 or more is redrawn at 50.
                if (dY >= (viewHolder.itemView.getHeight() / 6))
                {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, viewHolder.itemView.getHeight() / 6, actionState, isCurrentlyActive);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
            {
                return false;


            }

            @Override
            public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
            {
                // Resets the card to full opacity each time the helper asks for drag directions,
                // so a card faded by an earlier swipe is seen whole again.
                viewHolder.itemView.setAlpha(1.0f);
                return super.getDragDirs(recyclerView, viewHolder);
            }
        });
        swipeHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Writes what is shown now into the selected tab's row: the browser's URL, title and snapshot
     * when the browser is open, or an empty home-screen entry otherwise.
     */
    public void blank_tab()
    {

        // if is opened web frame that in  home_fragment
        if (home_frag.browserLayout.getVisibility() == View.VISIBLE)
        {
            Bitmap bitmap = Screenshot_view.capture(home_frag.framelayout, dimen144dp, dimen108dp, Bitmap.Config.RGB_565);

            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            byte[] array = null;
            if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytestream))
            {
                array = bytestream.toByteArray();
            }
            // With one tab or none, selectedTab is forced to 0 so the lookup below does not go
            // past the end of the list.
            if (addedTabs.size() <= 1)
            {
                selectedTab = 0;
            }

            // The object inside addedTabs is changed in place, then written to the database by
            // renameTabFromDrawer.
            TabModel tabModel = addedTabs.get(selectedTab);
            // URL and title are read from the static web view of the browser fragment.
            tabModel.setUrl(Browser_fr.webView.getUrl());
            tabModel.setTitle(Browser_fr.webView.getTitle());
            tabModel.setbitmap(array);
            renameTabFromDrawer(tabModel);

        }


        // else show home screen
        else
        {
            Bitmap bitmap = Screenshot_view.capture(home_frag.framelayout, dimen144dp, dimen108dp, Bitmap.Config.RGB_565);

            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            byte[] array = null;
            if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytestream))
            {
                array = bytestream.toByteArray();
            }


            // Home-screen case: the tab's URL is cleared, so clickTab and deleteTab later treat it
            // as the home screen.
            TabModel tabModel = addedTabs.get(selectedTab);

            tabModel.setUrl("");
            tabModel.setTitle("Home screen");
            tabModel.setbitmap(array);
            renameTabFromDrawer(tabModel);
        }


    }

    ImageView go_to_page_icon;
    ImageView addtab;
    ImageView delete;


    /**
     * Handles every key itself and returns true, so the system acts on none of them. Depends on
     * drawerlayout and audioManager, which the delayed setup assigns.
     */
    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // An open drawer takes the first key press of any kind and is closed.
        if (drawerlayout.isDrawerOpen(GravityCompat.START))
        {
            drawerlayout.closeDrawers();


            return true;
        }

        // Volume keys change music volume by one step and show the system volume bar.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        Log.e("hhhhhhhhhhhh", "i.onKeyDown...iiiiii.." + keyCode);
        Log.e("hhhhhhhhhhhh", "i.onKeyDown...CURRENT_FRAGMENT.." + CURRENT_FRAGMENT);

        switch (keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Example: current volume 7 with a maximum of 15 becomes 8; at 15 nothing changes.
                if (currentVolume < maxVolume)
                {
                    currentVolume += 1;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
                }

                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (currentVolume > 0)
                {
                    currentVolume -= 1;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
                }
                break;

            // Back is routed by page. On home, each press takes the first step that applies: close
            // the ready sheet, leave edit mode, let the browser fragment handle it, hide the exit
            // overlay, hide the tab grid, and last show the exit overlay.
            case KeyEvent.KEYCODE_BACK:
                switch (CURRENT_FRAGMENT)
                {
                    case FRAGMENT_HOME:
                        // The ready sheet is closed first, before any browser navigation happens.
                        if (readyDownLayout != null && readyDownLayout.getVisibility() == View.VISIBLE)
                        {
                            Log.e("hhhhhhhhhhhh", "i.onKeyDown.22222..showReadyLayout.." + frontFragment);
                            showReadyLayout(false);
                        } else
                        {
                            Log.e("hhhhhhhhhhhh", "i.onKeyDown.22222..readyDownLayout.." + readyDownLayout.getVisibility());

                            if (editModeLayout != null && editModeLayout.getVisibility() == View.VISIBLE)
                            {

                                Log.e("hhhhhhhhhhhh", "i.onKeyDown.22222..frontFragment.." + frontFragment);
                                editModeLayout.setVisibility(View.GONE);
                                mainMenuLayout.setVisibility(View.VISIBLE);
                                if (frontFragment != null)
                                    frontFragment.setEditMode(false);
                            } else if (frontFragment != null && frontFragment.setBackPress())
                            {
                            } else
                            {
                                // Reached only when the browser fragment's setBackPress returned
                                // false. A second back after the overlay appears hides it again.
                                if (layoutBackground != null && layoutBackground.getVisibility() == View.VISIBLE)
                                {
                                    Log.e("hhhhhhhhhhhh", "i.onKeyDown.22222..layoutBackground.." + CURRENT_FRAGMENT);
                                    layoutBackground.setVisibility(View.GONE);
                                } else
                                {
                                    Log.e("hhhhhhhhhhhh", "i.onKeyDown...layoutBackground.." + CURRENT_FRAGMENT);
                                    // With the tab grid open, back closes it instead of showing
                                    // the exit overlay.
                                    if (tabview.getVisibility() == View.VISIBLE)
                                    {
                                        tabview.setVisibility(View.GONE);
                                    } else
                                    {
                                        layoutBackground.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                        break;
                    // On the download page the browser fragment is resumed; if the download
                    // fragment does not consume back, the home page is shown.
                    case FRAGMENT_DOWNLOAD:
                        Log.e("hhhhhhhhhhhh", "i.onKeyDown.22222..i2.." + CURRENT_FRAGMENT);
                        frontFragment.browserFragment.onResume();
                        if (downloadFragment == null || !downloadFragment.setBackPress())
                        {
                            setBottomMenuLayout(FRAGMENT_HOME);
                        }
                        break;
                    default:
                        Log.e("hhhhhhhhhhhh", "i.setBottomMenuLayout.22222..i2.." + CURRENT_FRAGMENT);

                        setBottomMenuLayout(FRAGMENT_HOME);
                        break;
                }


                break;
        }
        return true; // 기본 볼륨 조절 방식을 사용하지 않을 시 return true
    }

    /**
     * Status bar is gray for position 1 and white for any other position.
     */
    @Override
    public void setStatusColor(int position)
    {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, position == 1 ? R.color.gray1_a100 : R.color.white_a100));
        }
    }

    /**
     * Finds the views, wires their listeners and chooses the start page. Called once from the
     * delayed block in onCreate; the listeners read badge fields at tap time, after init has
     * assigned them.
     */
    public void init()
    {

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Swiping is turned off, so pages change only through setBottomMenuLayout.
        viewPager = findView(R.id.viewpager);
        viewPager.setEnableSwipe(false); // 스와이프로 화면 변경 불가능
        setupViewPager(viewPager);

        drawerlayout = findViewById(R.id.drawerlayout);


        // Opening the drawer hides the exit overlay so the two are never shown together.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerlayout, R.string.drawer_open, R.string.drawer_close)
        {
            @Override
            public void onDrawerClosed(View drawerView)
            {
                super.onDrawerClosed(drawerView);

            }

            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);

                if (layoutBackground.getVisibility() == View.VISIBLE)
                {
                    layoutBackground.setVisibility(View.GONE);
                }
            }
        };
        drawerlayout.setDrawerListener(drawerToggle);


        homeButton = findView(R.id.button_main_home);// 메뉴 - 홈 버튼
        homeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onHomeButtonClicked(v);

            }
        });

        homeImage = findView(R.id.image_main_home);
        homeText = findView(R.id.text_main_home);

        downloadButton = findView(R.id.button_main_download);
        // Switches to the download page: the page being left is paused, the download fragment is
        // resumed, and after 800 ms the completed count is reset to 0 and both badges are redrawn.
        downloadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.e("bbbb.....", "CURRENT_FRAGMENT()...........z :: " + CURRENT_FRAGMENT);
                if (CURRENT_FRAGMENT == FRAGMENT_HOME)
                {
                    if (frontFragment != null)
                    {
                        frontFragment.onPause();
                    }
                }

                if (CURRENT_FRAGMENT == FRAGMENT_MENU)
                {
                    if (menuFragment != null)
                    {
                        menuFragment.onPause();
                    }
                }

                if (CURRENT_FRAGMENT != FRAGMENT_DOWNLOAD)
                {
                    if (downloadFragment != null)
                    {
                        downloadFragment.onResume();
                    }
                }

                // Each badge is redrawn 800 ms later. The download badge also reads the reset
                // completed count.
                if (downCntText != null)
                {
                    downCntText.postDelayed(new Runnable()
                    {
                        @Override public void run()
                        {
                            sp.setNotiCompleteDownloadCount(0);
                            setCheckReadyDownloadItem();
                        }
                    }, 800);
                }

                if (fileCntText != null)
                {
                    fileCntText.postDelayed(new Runnable()
                    {
                        @Override public void run()
                        {
                            sp.setNotiCompleteDownloadCount(0);
                            setCheckCompleteDownloadItem();
                        }
                    }, 800);
                }
                setBottomMenuLayout(FRAGMENT_DOWNLOAD);
            }
        });

        downImage = findView(R.id.image_main_download);
        downText = findView(R.id.text_main_download);
        downCntText = findView(R.id.text_bottom_down_count);

        fileButton = findView(R.id.button_main_file);
        // Pauses the current page and clears the completed badge after 800 ms, but does not switch
        // pages.
        fileButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.e("bbbb.....", "CURRENT_FRAGMENT().22222222..........z :: " + CURRENT_FRAGMENT);

                if (CURRENT_FRAGMENT == FRAGMENT_HOME)
                {
                    if (frontFragment != null)
                    {
                        frontFragment.onPause();
                    }
                }

                if (CURRENT_FRAGMENT == FRAGMENT_MENU)
                {
                    if (menuFragment != null)
                    {
                        menuFragment.onPause();
                    }
                }

                if (CURRENT_FRAGMENT == FRAGMENT_DOWNLOAD)
                {
                    if (downloadFragment != null)
                    {
                        downloadFragment.onPause();
                    }
                }


                if (fileCntText != null)
                {
                    fileCntText.postDelayed(new Runnable()
                    {
                        @Override public void run()
                        {
                            sp.setNotiCompleteDownloadCount(0);
                            setCheckCompleteDownloadItem();
                        }
                    }, 800);
                }
            }
        });

        fileImage = findView(R.id.image_main_file);
        fileText = findView(R.id.text_main_file);
        fileCntText = findView(R.id.text_bottom_file_count);

        menuButton = findView(R.id.button_main_menu);
        button_mainback = findView(R.id.button_mainback);
        button_main_next = findView(R.id.button_main_next);
        // Back and next buttons step through the browser fragment's history.
        button_main_next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                frontFragment.browserFragment.onNextButtonClicked();
            }
        });
        button_mainback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                frontFragment.browserFragment.onPrevButtonClicked();
            }
        });

        // Switches to the settings page, pausing home or downloads first and resuming settings
        // only when coming from another page.
        menuButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.e("bbbb.....", "CURRENT_FRAGMENT().3333333..........z :: " + CURRENT_FRAGMENT);
                if (CURRENT_FRAGMENT == FRAGMENT_HOME)
                {
                    if (frontFragment != null)
                    {
                        frontFragment.onPause();
                    }
                }

                if (CURRENT_FRAGMENT == FRAGMENT_DOWNLOAD)
                {
                    if (downloadFragment != null)
                    {
                        downloadFragment.onPause();
                    }
                }

                if (CURRENT_FRAGMENT != FRAGMENT_MENU)
                {
                    if (menuFragment != null)
                    {
                        menuFragment.onResume();
                    }
                }
                setBottomMenuLayout(FRAGMENT_MENU);
            }
        });

        menuImage = findView(R.id.image_main_menu);
        menuText = findView(R.id.text_main_menu);

        // 나가기 - 레이아웃
        layoutBackground = findView(R.id.layout_black);
        exitAdLayout = findView(R.id.layout_ads_exit);

        // 상단 메뉴
        mainMenuLayout = findView(R.id.layout_main_menu);

        editModeLayout = findView(R.id.layout_edit_mode);
        doneButton = findView(R.id.button_done);
        // Leaves edit mode the same way the back key does: the edit bar is hidden, the main menu
        // shown, and the home fragment told.
        doneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                editModeLayout.setVisibility(View.GONE);
                mainMenuLayout.setVisibility(View.VISIBLE);
                if (frontFragment != null)
                {
                    frontFragment.setEditMode(false);
                }

            }
        });


        // Collapsed without animation so the toast area starts hidden.
        toastLayout = findView(R.id.layout_expend_toast);
        toastLayout.collapse(false);
        toastText = findView(R.id.text_toast);

        Button exitAdCancel = findView(R.id.layout_exit_cancel); // 취소 버튼


        // 나가기
        Button exitAdOk = findView(R.id.layout_exit_ok); // 나가기버튼
        // Confirming exit finishes the activity; onDestroy then cancels all running downloads.
        exitAdOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });


        Button rate = findView(R.id.layout_exit_rate);
        Button btn = findView(R.id.layout_exit_rate);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the store listing through the market scheme with this package's id; with
                // no app for it, a toast is shown.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try
                {
                    startActivity(intent);
                } catch (ActivityNotFoundException e)
                { //Play Strore will be an exception
                    Toast.makeText(MainAct.this, " unable to find market app", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Cancel only hides the overlay and leaves the app running.
        exitAdCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                layoutBackground.setVisibility(View.GONE);
            }
        });

        // Ready Layout
        readyDownLayout = findView(R.id.layout_ready_download);
        readyDownLayout.setVisibility(View.GONE);

        closeReadyButton = findView(R.id.button_close_ready_download);
        closeReadyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showReadyLayout(false);
            }
        });

        downloadReadyButton = findView(R.id.button_ready_download);
        // Starts the ready downloads. With one item it starts without needing a selection; with
        // several, only the selected ones start and the rest stay in the list.
        downloadReadyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Nothing happens for an empty or missing list.
                if (readyDownList != null && readyDownList.size() >= 1)
                {
                    Log.e("bbbb....", "...........arrayList :::: " + readyDownList.size());

                    if (readyDownList.size() == 1)
                    {
                        DownItem downItem = readyDownList.get(0);

                        if (downItem != null)
                        {

                            Log.e("bbbb....", "......downItem.....downItem2 :::: " + downItem);
                            // The id is handed to downManager before the item is stored and
                            // started, so only PRDownloader writes the file.
                            downManager.addToRequestList(downItem.getDownloadId());
                            // addDownload returns early when there is no network, yet the list is
                            // still cleared below, so the item is dropped from the sheet either
                            // way.
                            addDownload(downItem);
                            readyDownList.clear();
                            readyDownAdapter.notifyDataSetChanged();
                            setCheckReadyDownloadItem();
                            showReadyLayout(false);
                            if (frontFragment != null)
                            {
                                frontFragment.showLottieButton(false);
                            }

                        }


                    } else if (readyDownAdapter != null)
                    {

                        // With several items and none selected, the user gets a toast and the
                        // sheet stays open.
                        if (readyDownAdapter.getSelectedList() == null || readyDownAdapter.getSelectedList().size() <= 0)
                        {
                            showToast(resourceWrapper.s(R.string.message_no_selected_item));
                            return;
                        } else
                        {
                            // Example: three items with two selected, so two start, one remains,
                            // and the floating button stays visible because the list is not empty.
                            for (DownItem selectedItem : readyDownAdapter.getSelectedList())
                            {
                                if (selectedItem != null)
                                {
                                    readyDownList.remove(selectedItem);

                                    Log.e("bbbb....", "...........selectedItem :::: " + selectedItem);
                                    downManager.addToRequestList(selectedItem.getDownloadId());
                                    addDownload(selectedItem);
                                }

                            }

                            setCheckReadyDownloadItem();
                            showReadyLayout(false);
                            if (readyDownList.size() <= 0)
                            {
                                if (frontFragment != null)
                                {
                                    frontFragment.showLottieButton(false);
                                }
                            }
                        }
                    }

                }
            }
        });

        clearReadyButton = findView(R.id.button_clear_ready_download);
        // Clears the sheet only; videoNames keeps its URLs, so the same links are not offered
        // again until onReadyListClear runs.
        clearReadyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (readyDownList != null)
                {
                    readyDownList.clear();
                }
                readyDownAdapter.notifyDataSetChanged();
                showReadyLayout(false);
                if (frontFragment != null)
                {
                    frontFragment.showLottieButton(false);
                }
            }
        });

        readyDownExpand = findView(R.id.layout_expend_ready_download);
        // Starts collapsed without animation; showReadyLayout expands it later.
        readyDownExpand.collapse(false);

        readyDownLv = findView(R.id.lv_ready_download);
        // A grid with one span lays the ready items out as a single column.
        readyDownManager = new GridLayoutManager(this, 1);
        readyDownLv.setLayoutManager(readyDownManager);

        readyDownList = new ArrayList<DownItem>();

        // Only row taps act: in check mode they toggle that row's selection. The other callbacks
        // are empty in this sheet.
        readyDownAdapter = new Downloads_adp(this, R.layout.item_ready_download, readyDownList, new Downloads_adp.DownloadAdapterListener()
        {
            @Override
            public void OnItemClick(int position, DownItem downItem)
            {
                Log.e("kkkkkkkkkkkkkk", "onitemclick::::iiiii:0:::" + position);
                // Outside check mode, as with a single item, taps do nothing.
                if (readyDownAdapter.isCheckMode())
                {
                    readyDownAdapter.select(position);
                    readyDownAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void OnItemLongClick(int position, DownItem downItem)
            {

            }

            @Override
            public void shareButtonClick(int position, DownItem downItem)
            {

            }

            @Override
            public void onEditButtonClick(int position, DownItem downItem)
            {

            }

            @Override
            public void onDeleteButtonClick(int position, DownItem downItem)
            {

            }

            @Override
            public void onDownloadButtonClick(int position, DownItem downItem)
            {

            }

            @Override
            public void onClearButtonClick(int position, DownItem downItem)
            {

            }
        });
        readyDownAdapter.setSelectMode(2);
        readyDownAdapter.setCheckMode(true);
        readyDownLv.setAdapter(readyDownAdapter);


        // Start page: with no extras the status read below is the default 0, none of the three
        // running or finished states, so home is shown. With extras present, no page is chosen
        // here.
        if (getIntent().getExtras() != null)
        {
            Log.e("gggggggg", "in.getIntent().getData():::" + getIntent().getData());
            Log.e("gggggggg", "in.getIntent().getExtras():::" + getIntent().getExtras());
        } else
        {
            // A downloading or paused status opens the download page, but only when
            // downloadFragment exists.
            int code = getIntent().getIntExtra(Common.FRAG_INTENT_DOWNLOAD_STATUS, 0);
            if (code != DownItem.DOWNLOAD_STATE_DOWNLOADING && code != DownItem.DOWNLOAD_STATE_PAUSE && code != DownItem.DOWNLOAD_STATE_DONE)
            {
                setBottomMenuLayout(FRAGMENT_HOME);
            }
            else if (downloadFragment != null && (code == DownItem.DOWNLOAD_STATE_DOWNLOADING || code == DownItem.DOWNLOAD_STATE_PAUSE))
            {
                setBottomMenuLayout(FRAGMENT_DOWNLOAD);
            }
        }

    }

    /**
     * Shown at random about half the time, and only while the stored "rating" count is below 2.
     * The count rises only when the user taps rate, so after two such taps the dialog no longer
     * appears.
     */
    public void rateusdialog()
    {

        Random random = new Random();
        // nextInt(2) returns 0 or 1, so myrand == 1 holds in about half the calls.
        int myrand = random.nextInt(2) + 0;
        if (myrand == 1)
        {
            if (getinteger("rating") < 2)
            {
                final Dialog dialog = new Dialog(MainAct.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.rateshare_dalog);

                TextView rate = dialog.findViewById(R.id.rate_us);
                TextView canclebtn = dialog.findViewById(R.id.cancle);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                canclebtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
                rate.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                        // The count is stored before the store page opens, so it counts even when
                        // no app can open the link.
                        count = getinteger("rating") + 1;
                        Log.e("sssssssssssss", "setOnClickListener::::" + getinteger("rating"));
                        setInt("rating", count);

                        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                        try
                        {
                            startActivity(in);
                        } catch (ActivityNotFoundException e)
                        {
                            Toast.makeText(MainAct.this, "Not found app ", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                dialog.show();
            }
        }

    }

    /**
     * Reads from ratingPrefs, which the delayed setup assigns; a missing key gives 0.
     */
    public int getinteger(String key)
    {
        return ratingPrefs.getInt(key, 0);
    }

    private SharedPreferences.Editor editor;

    /**
     * commit writes synchronously, so the value is saved before the next read.
     */
    public void setInt(String key, int value)
    {
        editor = ratingPrefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * On the home page the tap goes to the fragment's own home action and the page does not
     * change. From any other page, the page being left is paused, home is resumed and shown.
     */
    public void onHomeButtonClicked(View v)
    {
        Log.e("kkkkkkkkkkkkkkk", "CURRENT_FRAGMENT::::::" + CURRENT_FRAGMENT);
        if (CURRENT_FRAGMENT == FRAGMENT_HOME && frontFragment != null)
        {
            frontFragment.setHomePress();
            return;
        } else
        {
            if (CURRENT_FRAGMENT == FRAGMENT_DOWNLOAD)
            {
                if (downloadFragment != null)
                {
                    downloadFragment.onPause();
                }
            }

            if (CURRENT_FRAGMENT == FRAGMENT_MENU)
            {
                if (menuFragment != null)
                {
                    menuFragment.onPause();
                }
            }

            if (CURRENT_FRAGMENT != FRAGMENT_HOME)
            {
                if (frontFragment != null)
                {
                    frontFragment.onResume();
                }
            }

        }
        setBottomMenuLayout(FRAGMENT_HOME);


    }

    /**
     * Set when the user is sent to app settings. onResume checks it to ask for storage permissions
     * again on return.
     */
    boolean sentToAppSettings;
    /**
     * Counts storage denials that can still be asked again. onRequestPermissionsResult shows the
     * explain dialog at 2 and stops at 3.
     */
    int permissionDenials = 0;

    /**
     * Turns a detected video URL into one ready item. The URL must be non-empty, differ from the
     * last accepted URL ignoring case, give a guessable file name and not be in videoNames; then
     * it is trimmed, probed for a frame and length, checked against the time filter, and placed
     * alone in the ready sheet.
     */
    public void showDownloadDialog(boolean isRetry, String query, String url, boolean withNotification)
    {

        Log.e("bbbb....", "show.Download_dialog...****.......url :: " + url);
        Log.e("bbbb....", "show.Download_dialog...****...checkUrl :: " + checkUrl);

        // checkUrl holds the last trimmed URL, so sending the same link again right away is
        // ignored.
        if (url != null && !TextUtils.isEmpty(url) && !checkUrl.equalsIgnoreCase(url))
        {
            // The guessed name only decides whether to go on. The stored file name is the
            // downloadFileName built below.
            String fileName = URLUtil.guessFileName(url,
                    "https", "video/mp4");
            if (!TextUtils.isEmpty(fileName))
            {



                Log.e("bbbb....", "videoNames :: " + videoNames);
                Log.e("bbbb....", "addurl :: " + url);


                // A URL is recorded here before the time filter runs, so a clip that the filter
                // drops is not offered again until onReadyListClear.
                if (!videoNames.contains(url))
                {
                    videoNames.add(url);
                    Log.e("bbbb....", "FILE NAME :: " + fileName);

                    String trimmedUrl = url;
                    // Example: "a?x=1&bytestart=500&y=2" becomes "a?x=1", dropping the byte-range
                    // part and everything after it.
                    if (url.contains("&bytestart="))
                    {
                        trimmedUrl = url.substring(0, url.indexOf("&bytestart="));
                    }

                    Log.e("bbbb....", "FILE NAME :trimmedUrl: " + trimmedUrl);

                    // The trimmed form is stored, while videoNames holds the untrimmed one.
                    checkUrl = trimmedUrl;
                    LogUtil.log(checkUrl);
                    Log.e("bbbb....", "checkUrl :: " + checkUrl);


                    // File name is the prefix, the current time in milliseconds and the extension
                    // derived from the URL, so two URLs seen in the same millisecond would get the
                    // same name.
                    String downloadFileName = Common.PREFIX_DOWNLOAD_FILE + System.currentTimeMillis() + Common.checkVideoExtension(trimmedUrl);
                    Log.e("bbbb....", "bitmap :downloadFileName: " + downloadFileName);


                    Bitmap bitmap = null;
                    long fileTime = 0;
                    // URLs containing this host substring skip the probe, so they keep a time of 0
                    // and get their thumbnail only from the fallback below.
                    if (!trimmedUrl.contains("dailymotion"))
                    {
                        try
                        {
                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            Log.e("bbbb....", "bitmap :trimmedUrl22222222222: " + mediaMetadataRetriever);


                            try
                            {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                                {
                                    Log.e("bbbb....", "bitmap :trimmedUrl: " + trimmedUrl);

                                    // The probe runs on the calling thread and reads the remote
                                    // file through the retriever, with an empty header map.
                                    mediaMetadataRetriever.setDataSource(trimmedUrl, new HashMap());
                                    Log.e("bbbb....", "bitmap :trimmedUrl00000000: " + trimmedUrl);

                                } else
                                {
                                    mediaMetadataRetriever.setDataSource(trimmedUrl);
                                }
                                // Frame at 2 microseconds, near the start; duration comes back in
                                // milliseconds as text.
                                bitmap = mediaMetadataRetriever.getFrameAtTime(2, MediaMetadataRetriever.OPTION_CLOSEST);

                                Log.e("bbbb....", "bitmap :: " + bitmap);
                                // A missing or empty duration leaves fileTime at 0.
                                String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                if (!TextUtils.isEmpty(duration))
                                {
                                    fileTime = Long.parseLong(duration);
                                }
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            } finally
                            {
                                try
                                {
                                    mediaMetadataRetriever.release();

                                    Log.e("bbbb....", "bitmap 22222:: " + bitmap);
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    Log.e("bbbb....", "checkUrl :bitmap " + bitmap);


                    // When the retriever gave no frame, a thumbnail is taken from the trimmed URL
                    // instead.
                    if (bitmap == null)
                    {
                        bitmap = ThumbnailUtils.createVideoThumbnail(checkUrl, MediaStore.Video.Thumbnails.MINI_KIND);
                    }

                    // Filter unit is 15 seconds. Example: a setting of 2 gives 30000 ms, so a 20 s
                    // clip returns here; with the filter on, a clip whose length is unknown, with
                    // time 0, is dropped as well.
                    if (sp.getTimeFiltering() > 0 && fileTime < 15 * sp.getTimeFiltering() * 1000)
                    {
                        return;

                    }

                    Log.e("bbbb....", "checkUrl :this.sp.getTimeFiltering(): " + sp.getTimeFiltering());

                    DownItem downItem = new DownItem();
                    // Thumbnail and duration are stored at this point only for URLs containing
                    // this host substring; the others get them from AddReadyDownloadItem.
                    if (url.contains("fbcdn.net"))
                    {
                        downItem.setDownloadFileTime(fileTime);
                        if (bitmap != null)
                        {
                            downItem.setDownloadThumbnail(Bitmap_util.getImageBytes(bitmap));
                        }
                    }
                    // Id is a random UUID without dashes, upper-cased: 32 hex characters. The item
                    // keeps the trimmed URL.
                    downItem.setDownloadId(UUID.randomUUID().toString().replace("-", "").toUpperCase());                    downItem.setDownloadUrl(trimmedUrl);
                    downItem.setDownloadSite(query);
                    downItem.setDownloadFileName(downloadFileName);
                    downItem.setDownloadState(DownItem.DOWNLOAD_STATE_WAITING);
                    downItem.setDownloadFileRemainSize(0);
                    // The stored path has a ".download" suffix on the file name.
                    downItem.setDownloadFilePath(Common.getVideoDir(app.getApplicationContext()) + downItem.getDownloadFileName() + ".download");
                    // Thumbnail path starts with a dot before the base name, making it a hidden
                    // file in the video folder.
                    downItem.setDownloadFileThumbnailPath(Common.getVideoDir(app.getApplicationContext()) + "." + FileUtil.getFileName(downItem.getDownloadFileName()) + ".thumbnail");

                    Log.e("kkkkkkkkkkkkkkk", ":::down;poad[auj :22222:::>>>>>>>>>>>>>" + Common.getVideoDir(app.getApplicationContext()) + downItem.getDownloadFileName() + ".download");
                    Log.e("kkkkkkkkkkkkkkk", ":::getDownloadFileThumbnailPath:::>>>>>>>>>>>>>" + downItem.getDownloadFileThumbnailPath());


                    Log.e("kkkkkkkkkkkkkkk", ":::getDownloadFileThumbnailPath:1111::>>>>>>>>>>>>>" + UUID.randomUUID().toString().replace("-", "").toUpperCase());


                    Log.e("kkkkkkkkkkkkkkk", ":::trimmedUrl:::>>>>>>>>>>>>>" + trimmedUrl);
                    Log.e("kkkkkkkkkkkkkkk", ":::downloadFileName:::>>>>>>>>>>>>>" + downloadFileName);
                    Log.e("kkkkkkkkkkkkkkk", ":::getDownloadFileThumbnailPath:::>>>>>>>>>>>>>" + downItem.getDownloadFileThumbnailPath());



                    // The sheet is reset to hold only this item, so earlier items not yet started
                    // are dropped from it.
                    readyDownList.clear();
                    readyDownList.add(downItem);
                    // When the sheet is open the adapter gets the item inserted, and the check
                    // mode is set 300 ms later.
                    if (readyDownExpand.isExpanded())
                    {
                        readyDownAdapter.insertDownloadItem(downItem);

                        readyDownLv.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (readyDownList.size() > 1)
                                    readyDownAdapter.setCheckMode(true);

                                else

                                    readyDownAdapter.setCheckMode(false);

                            }
                        }, 300);

                    } else
                    {
                        if (readyDownList.size() > 1)
                            readyDownAdapter.setCheckMode(true);

                        else
                            readyDownAdapter.setCheckMode(false);
                    }

                    Log.e("bbbb....", "checkUrl :frontFragment: " + frontFragment);
                    // The floating button tells the user a video is ready.
                    if (frontFragment != null)
                    {
                        frontFragment.showLottieButton(true);
                    }

                    // Size and metadata are filled in on a background thread and then copied to
                    // the matching row.
                    new AddReadyDownloadItem().execute(downItem);

                }

                return;
            }
        }


    }


    @Override
    public void onStop()
    {
        super.onStop();

    }

    /**
     * Removes the DownManager listener and cancels every PRDownloader request, so downloads run
     * only while this activity lives.
     */
    @Override
    public void onDestroy()
    {
        downManager.removeListener(downListener);
        PRDownloader.cancelAll();
        super.onDestroy();
    }

    /**
     * super.onPause is called first, then the flag is cleared.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        onresume_youtube = false;
        Log.e("gggggggg", "in.onPause::" + getIntent().getExtras());

    }

    @Override
    public void onResume()
    {

        Log.e("gggggggg", "in.onResume::" + onresume_youtube);

        // sentToAppSettings is set when the user is sent to app settings. On return, the storage
        // permissions are checked once more and requested again if still missing.
        if (sentToAppSettings && !isStoragePermissionGranted())
        {
            isStoragePermissionGranted();
            sentToAppSettings = false;
        }

        super.onResume();
        getIntent().getExtras();


        // 100 ms after resuming, downloads whose request was lost are restarted, both badges are
        // recounted, and the current locale's language and country are passed to the app.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                setCheckDownloadItem();
                setCheckReadyDownloadItem();
                setCheckCompleteDownloadItem();


                String lang = "";
                String country = "";

                // Locale lists exist from API 24; older versions read the single locale field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    lang = getResources().getConfiguration().getLocales().get(0).getLanguage();
                    country = getResources().getConfiguration().getLocales().get(0).getCountry();
                } else
                {
                    lang = getResources().getConfiguration().locale.getLanguage();
                    country = getResources().getConfiguration().locale.getCountry();
                }

                app.setConfiguration(lang, country);
            }
        }, 100);
    }

    /**
     * Starts empty, so the first detected URL always passes the repeat check in
     * showDownloadDialog.
     */
    String checkUrl = "";

    /**
     * Reads the "_data" column of the first row the content resolver returns for this URI. A null
     * cursor or an empty result cannot be read here.
     */
    public String getPathFromUri(Uri uri)
    {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToNext();
        String path = cursor.getString(cursor.getColumnIndex("_data"));
        cursor.close();

        return path;
    }


    /**
     * Sets CURRENT_FRAGMENT for one of the three known values, moves the pager, and colors only
     * the matching bottom icon and label blue.
     */
    private void setBottomMenuLayout(int typeValue)
    {

        if (typeValue == FRAGMENT_HOME)
        {
            CURRENT_FRAGMENT = FRAGMENT_HOME;

        }

        else if (typeValue == FRAGMENT_DOWNLOAD)
        {
            CURRENT_FRAGMENT = FRAGMENT_DOWNLOAD;

        }

        else if (typeValue == FRAGMENT_MENU)
        {
            CURRENT_FRAGMENT = FRAGMENT_MENU;
        }

        // Any other value still goes to setCurrentItem, while CURRENT_FRAGMENT keeps its old
        // value.
        viewPager.setCurrentItem(typeValue);
        homeImage.setImageResource(typeValue == FRAGMENT_HOME ? R.drawable.ic_home_blue_24 : R.drawable.ic_home_gray_24);
        homeText.setTextColor(ContextCompat.getColor(this, typeValue == FRAGMENT_HOME ? R.color.main_blue : R.color.gray5_a100));

        downImage.setImageResource(typeValue == FRAGMENT_DOWNLOAD ? R.drawable.ic_get_app_blue_24 : R.drawable.ic_get_app_gray_24);
        downText.setTextColor(ContextCompat.getColor(this, typeValue == FRAGMENT_DOWNLOAD ? R.color.main_blue : R.color.gray5_a100));

        menuImage.setImageResource(typeValue == FRAGMENT_MENU ? R.drawable.ic_menu_blue_24 : R.drawable.ic_menu_gray_24);
        menuText.setTextColor(ContextCompat.getColor(this, typeValue == FRAGMENT_MENU ? R.color.main_blue : R.color.gray5_a100));

        sp.isPremiumMode();
    }


    /**
     * Shows the same guide dialog as the first launch.
     */
    @Override
    public void goHowToUse()
    {

        FragmentManager fm = getSupportFragmentManager();
        Help_Frag guideDialog = new Help_Frag();
        guideDialog.show(fm, "guide");

    }

    @Override
    public void onStartPremiumMode()
    {

    }

    @Override
    public void onResetPremiumMode()
    {

    }

    public void onBillingInitialized()
    {


    }

    public void onProductPurchased(String productId, TransactionDetails details)
    {

    }

    public void onPurchaseHistoryRestored()
    {

    }

    public void onBillingError(int errorCode, Throwable error)
    {

    }

    /**
     * When the connection is lost, an alert is shown, every PRDownloader request is cancelled, and
     * db.restateDownloadState is applied; the download page list is refreshed if it is showing.
     */
    @Override
    public void onNetworkChanged(int networkStatus)
    {
        if (networkStatus == JNetworkMonitor.NETWORK_TYPE_NOT_CONNECTED)
        {
            showAlertMessageDialog(resourceWrapper.s(R.string.msg_dlg_check_network));
            // Cancelling fires each request's cancel listener, which lowers cntDwnloading.
            PRDownloader.cancelAll();
            db.restateDownloadState();
            if (downloadFragment != null && CURRENT_FRAGMENT == FRAGMENT_DOWNLOAD)
            {
                downloadFragment.refreshList();
            }
        } else if (networkStatus == JNetworkMonitor.NETWORK_TYPE_MOBILE)   // 3G LTE 4G
        {
            sp.isUseCellularData();
        }
    }

    @Override
    public void onShowToastMessage(String message)
    {
        showToast(message);
    }


    @Override
    public void onGiftAdsButtonClicked()
    {

    }

    @Override
    public void showRewardAd()
    {

    }

    @Override
    public void setEditMode(boolean isEditMode)
    {
        editModeLayout.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        mainMenuLayout.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onReadyButtonClicked()
    {
        showReadyLayout(true);
    }

    /**
     * Clears videoNames and the ready list, so links seen before can be offered again. checkUrl is
     * not reset, so the most recent link is still skipped.
     */
    @Override
    public void onReadyListClear()
    {
        LogUtil.log("FILE NAME :: clear");
        Log.e("iiiiiiiiiiii","getActivity().onReadyListClear::::::::" +videoNames );
        if (videoNames == null)
        {
            videoNames = new ArrayList<String>();
        } else
        {
            videoNames.clear();
        }

        if (readyDownList != null)
        {
            readyDownList.clear();
        }
        readyDownAdapter.notifyDataSetChanged();

        if (readyDownLayout != null && readyDownLayout.getVisibility() == View.VISIBLE)
        {
            showReadyLayout(false);
        }
    }

    /**
     * Without storage permission the URL is dropped, and askForPermission either asks again or
     * offers the settings dialog.
     */
    @Override
    public void onShowDownloadDialog(boolean isRetry, String query, DownItem downItem)
    {
        if (askForPermission())
        {
            Log.e("kkkkkkkkkkkkkkk","document>:downItem.getDownloadUrl()::::" + downItem.getDownloadUrl());
            Log.e("kkkkkkkkkkkkkkk","document>: query::::" + query);

            showDownloadDialog(isRetry, query, downItem.getDownloadUrl(), false);
        }
    }

    /**
     * The tag check keeps a second message dialog from being shown while one is open.
     */
    public void showAlertMessageDialog(String message)
    {
        if (findDialogFragment("MessageDialog") == null)
        {
            MessageDialog messageDialog = MessageDialog.newInstance("MessageDialog");
            messageDialog.setTitle("Download");
            messageDialog.setPositiveLabel(resourceWrapper.s(R.string.ok));
            messageDialog.setMessage(message);
            showDialogFragment(messageDialog);
        }
    }

    /**
     * Showing: check mode is set by list size, selections are cleared, the panel expands and
     * becomes visible at once. Hiding: the panel collapses with animation and is set GONE 300 ms
     * later, after the animation.
     */
    private void showReadyLayout(final boolean isView)
    {
        Log.e("iiiiiiiiiiii","::::showReadyLayout.zzzzz::" +isView);
        if (isView)
        {
            readyDownAdapter.setCheckMode(readyDownList.size() > 1);
            readyDownAdapter.clearSelection();
            readyDownExpand.expand(true);
        } else
        {
            readyDownExpand.collapse(true);
        }
        readyDownLayout.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                readyDownLayout.setVisibility(isView ? View.VISIBLE : View.GONE);
            }
        }, isView ? 0 : 300); // Delay Visible View
    }

    /**
     * Restarts every stored item marked downloading or waiting for a slot whose PRDownloader id is
     * unknown, as happens after a cancel or a new process. Each goes through AddDownVideoItem
     * again and gets a new request id.
     */
    public void setCheckDownloadItem()
    {
        ArrayList<DownItem> itemList = new ArrayList<DownItem>();
        itemList.addAll(db.getAllRDownloadItems());

        for (DownItem item : itemList)
        {
            if ((item.getDownloadState() == DownItem.DOWNLOAD_STATE_DOWNLOADING || item.getDownloadState() == DownItem.DOWNLOAD_STATE_HAS_DOWNLOAD))
            {
                com.downloader.Status status = PRDownloader.getStatus(item.getVideoId());
                // UNKNOWN means PRDownloader has no live request under that id.
                if (status.equals(com.downloader.Status.UNKNOWN))
                {
                    new AddDownVideoItem().execute(item);
                }
            }
        }
    }

    /**
     * The download badge shows the ready-item count, or the downloading count when notifications
     * are on in the preferences. Zero hides it.
     */
    public void setCheckReadyDownloadItem()
    {
        if (downCntText != null)
        {
            int cnt = db.getReadyDownloadItemCount();
            if (sp.isUseNotification())
            {
                cnt = db.getDownloadingItemCount();
            }
            // Counts of 100 or more show ":)" instead of a number, keeping the badge short.
            if (cnt >= 100)
            {
                downCntText.setText(":)");
            } else
            {
                downCntText.setText(String.valueOf(cnt));
            }

            downCntText.setVisibility(cnt > 0 ? View.VISIBLE : View.GONE);

            // Background is picked at random from the first 16 entries of the down_count_bg array
            // on each refresh.
            TypedArray ta = getResources().obtainTypedArray(R.array.down_count_bg);
            int id = ta.getResourceId(new Random().nextInt(16), 0);
            ta.recycle();
            downCntText.setBackgroundResource(id);

            if (cnt > 0)
            {
                // Posted so the measured width exists. Left margin is two thirds of the width with
                // integer division: a 31 px badge gives 31 / 3 = 10, times 2 is 20 px.
                downImage.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) downCntText.getLayoutParams();
                        lp.setMargins(downCntText.getMeasuredWidth() / 3 * 2, (int) Util.convertDpToPixel(3f, MainAct.this), 0, 0);
                        downCntText.setLayoutParams(lp);
                    }
                });
            }
        }
    }

    /**
     * Same badge logic as the download badge, but the count comes from the stored
     * completed-download counter that the success listener raises and the file and download
     * buttons reset.
     */
    private void setCheckCompleteDownloadItem()
    {
        if (fileCntText != null)
        {
            int cnt = sp.getNotiCompleteDownloadCount();
            if (cnt >= 100)
            {
                fileCntText.setText(":)");
            } else
            {
                fileCntText.setText(String.valueOf(cnt));
            }

            fileCntText.setVisibility(cnt > 0 ? View.VISIBLE : View.GONE);

            TypedArray ta = getResources().obtainTypedArray(R.array.down_count_bg);
            int id = ta.getResourceId(new Random().nextInt(16), 0);
            ta.recycle();
            fileCntText.setBackgroundResource(id);

            if (cnt > 0)
            {
                fileImage.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fileCntText.getLayoutParams();
                        layoutParams.setMargins(fileCntText.getMeasuredWidth() / 3 * 2, (int) Util.convertDpToPixel(3f, MainAct.this), 0, 0);
                        fileCntText.setLayoutParams(layoutParams);
                    }
                });
            }
        }
    }

    /**
     * Builds a new download item from a URL and file name. URLs matching the case-insensitive
     * pattern in the condition are skipped. With isFullBuffer the item starts waiting; otherwise
     * it starts with no state.
     */
    private void addDownloadList(boolean isUrl, String site, String downloadUrl, String fileName, boolean isFullBuffer)
    {

        if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(fileName) && !downloadUrl.matches("(?i).*youtube.*"))
        {

            DownItem downItem = new DownItem();
            downItem.setDownloadId(UUID.randomUUID().toString().replace("-", "").toUpperCase());
            downItem.setDownloadUrl(downloadUrl);
            downItem.setDownloadSite(site);
            downItem.setDownloadFileName(fileName);
            downItem.setDownloadState(isFullBuffer ? DownItem.DOWNLOAD_STATE_WAITING : DownItem.DOWNLOAD_STATE_NONE);
            downItem.setDownloadFileRemainSize(0);
            downItem.setDownloadFilePath(Common.getVideoDir(app.getApplicationContext()) + downItem.getDownloadFileName() + ".download");
            downItem.setDownloadFileThumbnailPath(Common.getVideoDir(app.getApplicationContext()) + "." + FileUtil.getFileName(downItem.getDownloadFileName()) + ".thumbnail");

            LogUtil.log("HDVD Download " + downItem.getDownloadUrl());
            // Direct path: reads the content length, stores the item, then starts it from the
            // stored copy.
            if (!isUrl)
            {

                try
                {
                    URL url = new URL(downloadUrl);
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // getContentLength gives -1 when the server sends no length, and that value is
                    // stored as the total size.
                    int fileTotalSize = connection.getContentLength();
                    downItem.setDownloadFileTotalSize(fileTotalSize);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                // The item is read back from db after saving, so the started copy matches the
                // stored row.
                db.insertOrUpdateDownloadItem(downItem);
                DownItem item = db.getDownloadItem(downItem.getDownloadId());
                new AddDownVideoItem().execute(item);

            } else
            {

                // URL path: AddDownloadItem probes length and frame first and then decides how to
                // store the item.
                new AddDownloadItem().execute(downItem);
            }

        }
    }

    /**
     * Returns true only when both storage permissions are held, or on versions before M where they
     * are granted at install. Otherwise it asks or explains and returns false, so the caller
     * stops.
     */
    private boolean askForPermission()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return true;
        }
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // With no rationale to show, the system dialog is requested. Otherwise a dialog leads
            // to this app's settings, shown only if no message dialog is already open.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
            } else if (findDialogFragment("MessageDialog") == null)
            {
                MessageDialog dlgInfo = MessageDialog.newInstance("MessageDialog");
                dlgInfo.setMessage(resourceWrapper.s(R.string.app_name) + " needs permission.\nGo to Settings > Permissions, then allow the following permissions and try again:");
                dlgInfo.setPositiveLabel("Settings");
                dlgInfo.setPositiveListener(new Base_dialog_frag.DialogPositiveListener()
                {
                    @Override
                    public void onDialogPositive(Base_dialog_frag baseAlertDialogFragment, String tag)
                    {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                dlgInfo.setNegativeLabel("cancel");
                showDialogFragment(dlgInfo);
            }
            // Returns false even though a request may now be pending, so the action that called it
            // is not retried automatically.
            return false;
        }
        return true;
    }


    /**
     * Checks both storage permissions and, when either is missing, requests them with request code
     * 1 as a side effect.
     */
    public boolean isStoragePermissionGranted()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {
                Log.d("kk....", "Permission is granted");
                return true;
            } else
            {

                Log.d("kk.....", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else
        { //permission is automatically granted on sdk<23 upon installation
            Log.d("kk...", "Permission is granted");
            return true;
        }
    }

    /**
     * Handles only request code 1. For each denied permission that can still be asked,
     * permissionDenials grows; a denial marked never ask again opens the settings dialog.
     * Afterwards the SIM country code is passed to the app.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        if (requestCode == 1)
        {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0)
            {
                for (int i = 0; i < permissions.length; i++)
                {
                    // A true rationale means the user denied it but can still be asked.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]))
                    {
                        Log.e("denied", permissions[i]);
                        permissionDenials++;
                        // The counter grows once per permission in a result. Example: both denied
                        // on the first try gives 1, then 2, and the explain dialog opens. At 3 the
                        // method returns, skipping the SIM country step.
                        if ((permissionDenials == 2 || permissionDenials == 3))
                        {
                            if (permissionDenials == 3)
                            {
                                return;
                            }

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                            alertDialogBuilder.setMessage("Need to allow permission for video download")
                                    .setCancelable(false)
                                    .setPositiveButton("Allow",
                                            new DialogInterface.OnClickListener()
                                            {
                                                public void onClick(DialogInterface dialog, int id)
                                                {
                                                    dialog.cancel();
                                                    // Allow asks for write permission only and resets
                                                    // the counter to 1, so the next two-permission
                                                    // denial reaches 3 and returns.
                                                    ActivityCompat.requestPermissions(MainAct.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                                    permissionDenials = 1;
                                                    sentToAppSettings = false;
                                                }
                                            })
                                    .setNegativeButton("Deny", new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int id)
                                        {
                                            finish();
                                        }
                                    });

                            AlertDialog alert = alertDialogBuilder.create();
                            Log.e("kkkkkkkkkkkkk","alert.isShowing():::1111:::::"+alert.isShowing());

                            alert.show();
                            alert.setCancelable(false);
                        }
                    } else
                    {
                        // No rationale and not granted means the user chose never ask again, so
                        // only the settings screen can grant it.
                        if (ActivityCompat.checkSelfPermission(this, permissions[i]) == PackageManager.PERMISSION_GRANTED)
                        {


                            Log.e("allowed", permissions[i]);
                        } else
                        {
                            //set to never ask again
                            Log.e("set to never ask again", permissions[i]);
                            createDoubleButtonAlert(this, null, " needs permission.\nGo to Settings > Permissions, then allow the following permissions and try again:", "Settings", "Cancel");
                        }
                    }
                }
                // Reached after the loop when no return happened; records the SIM country code.
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String countryCodeValue = tm.getSimCountryIso();
                app.setSimCountry(countryCodeValue);
            }
        }
    }

    /**
     * Keeps the last settings dialog so createDoubleButtonAlert does not open a second while it is
     * showing.
     */
    AlertDialog dialog;

    /**
     * Builds a dialog that cannot be dismissed by tapping outside. Settings sets sentToAppSettings
     * and opens app details; the other button leads to a second dialog offering allow or deny,
     * where deny finishes the activity. A null or empty title shows none.
     */
    public void createDoubleButtonAlert(Context ctx, String title, String message, String positiveText, String negativeText)
    {
        if (dialog == null ||
                (dialog != null && !dialog.isShowing()))
        {

            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

            if (title != null && title.length() > 0)
            {
                builder.setTitle(title);
            }

            if (message != null)
            {
                builder.setMessage(message);
            }

            dialog = builder
                    .setPositiveButton(positiveText, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The flag makes onResume check the permissions again when the user
                            // returns from settings.
                            sentToAppSettings = true;
                            openAppSettings(MainAct.this);

                        }
                    })
                    .setNegativeButton(negativeText, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Log.e("kkkkkkkkkkkkk","setNegativeButton:::1111:::::");

                            // Allow asks for write permission again with code 1, so the answer
                            // goes back through onRequestPermissionsResult.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainAct.this);
                            alertDialogBuilder.setMessage("Need to allow permission for video download")
                                    .setCancelable(false)
                                    .setPositiveButton("Allow",
                                            new DialogInterface.OnClickListener()
                                            {
                                                public void onClick(DialogInterface dialog, int id)
                                                {
                                                    dialog.cancel();
                                                    ActivityCompat.requestPermissions(MainAct.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                                }
                                            })
                                    .setNegativeButton("Deny", new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int id)
                                        {
                                            finish();
                                        }
                                    });

                            AlertDialog alert = alertDialogBuilder.create();
                            alert.show();
                            alert.setCancelable(false);
                        }
                    })
                    .create();

            dialog.show();
            dialog.setCancelable(false);
        }
    }

    /**
     * Opens this package's app details screen in a new task.
     */
    public void openAppSettings(MainAct ac)
    {

        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + ac.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // No-history and exclude-from-recents keep the settings screen out of the back stack and
        // the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        ac.startActivity(intent);

    }

    public void showToast(String message)
    {
        Util.showToast(MainAct.this, message, false);
    }


    /**
     * Home (page 0), downloads (page 1) and settings (page 2) are added. The offscreen limit of 4
     * keeps every page alive, which is why page changes are signalled by hand.
     */
    private void setupViewPager(ViewPager viewPager)
    {

        // Builds the three pages in the order set by the FRAGMENT_ constants.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        frontFragment = new home_frag();
        // Listeners are set before the fragments are added, so their first callbacks reach this
        // activity.
        frontFragment.setListener(this);


        downloadFragment = new AllDownload_frag();
        downloadFragment.setListener(downloadFragmentListener);

        menuFragment = new setting_frag();
        menuFragment.setListener(this);


        adapter.addFrag(frontFragment, "home_fragment");
        adapter.addFrag(downloadFragment, "AllDownload_fragment");
        adapter.addFrag(menuFragment, "setting_fragment");

        // A limit of 4 is above the page count of 3, so no page is ever destroyed when switching.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
    }

    /**
     * Only the how-to-use request is handled here; every other code goes to the super class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (LogUtil.DEBUG_MODE)
        {
            Util.showToast(this, "Main onActivityResult", false);
        }
        switch (requestCode)
        {
            // A successful how-to-use result pauses the current page and shows settings.
            case REQUEST_CODE_HOW_TO_USE:
                if (resultCode == Activity.RESULT_OK)
                {
                    if (CURRENT_FRAGMENT == FRAGMENT_HOME)
                    {
                        if (frontFragment != null)
                        {
                            frontFragment.onPause();
                        }
                    }

                    if (CURRENT_FRAGMENT == FRAGMENT_DOWNLOAD)
                    {
                        if (downloadFragment != null)
                        {
                            downloadFragment.onPause();
                        }
                    }

                    if (CURRENT_FRAGMENT != FRAGMENT_MENU)
                    {
                        if (menuFragment != null)
                        {
                            menuFragment.onResume();
                        }
                    }
                    setBottomMenuLayout(FRAGMENT_MENU);
                }

                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    /**
     * Pager adapter whose page count comes from addFrag calls and whose getItem returns the
     * activity's own fragment fields by index, creating one only when its field is null.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter
    {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager)
        {
            super(manager);
        }

        /**
         * Position values match the FRAGMENT_ constants; any other position gives null.
         */
        @Override
        public Fragment getItem(int position)
        {

            if (position == FRAGMENT_HOME)
            {
                if (frontFragment == null)
                {
                    frontFragment = new home_frag();
                    frontFragment.setListener(MainAct.this);
                }
                return frontFragment;

            } else if (position == FRAGMENT_DOWNLOAD)
            {
                if (downloadFragment == null)
                {
                    downloadFragment = new AllDownload_frag();
                    downloadFragment.setListener(downloadFragmentListener);
                }
                return downloadFragment;

            } else if (position == FRAGMENT_MENU)
            {
                if (menuFragment == null)
                {
                    menuFragment = new setting_frag();
                }
                return menuFragment;
            } else
            {
                return null;
            }
        }

        /**
         * Count is the number of addFrag calls, 3 here, not the number of fields.
         */
        @Override
        public int getCount()
        {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title)
        {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Starts one download when a network connection exists; otherwise shows an alert and starts
     * nothing.
     */
    private void addDownload(DownItem item)
    {

        if (!Util.isNetworkAbailable(this))
        {
            showAlertMessageDialog(resourceWrapper.s(R.string.dlg_msg_check_network));
            return;
        }

        // Both branches start the same task, so the cellular setting does not change the outcome
        // here.
        if (!sp.isUseCellularData() && !Util.getNetworkConnectionType(this).equalsIgnoreCase("WIFI"))
        {
            new AddDownVideoItem().execute(item);

        } else
        {

            new AddDownVideoItem().execute(item);
        }

    }


    /**
     * Assigned in the delayed setup from the app's shared monitor.
     */
    private JNetworkMonitor monitor;

    /**
     * One instance per PRDownloader request, holding the callbacks for a single download id. The
     * item is loaded lazily from db on the first callback and reused after that, so later
     * callbacks change the same object.
     */
    class DownloadListener
    {
        /**
         * Download id from the item, used to load it from db.
         */
        String id;
        DownItem item = null;
        /**
         * True while a progress write is pending, or after the download ends or waits. Progress
         * events then update only the in-memory item and skip the database write.
         */
        boolean delay = false;

        /**
         * A cancel only frees a slot in the running count; the stored state is not changed here.
         */
        OnCancelListener cancelListener = new OnCancelListener()
        {
            @Override
            public void onCancel()
            {
                if (cntDwnloading > 0)
                {
                    cntDwnloading--;
                }
            }
        };

        OnDownloadListener downloadListener = new OnDownloadListener()
        {
            // Marks the item done, stamps the time in seconds, sets the remaining size to the
            // total (the field holds downloaded bytes), saves it, and tells the download page when
            // it is showing. Then starts any downloads waiting for a slot.
            @Override
            public void onDownloadComplete()
            {
                if (item == null)
                {
                    item = db.getDownloadItem(id);
                }
                if (item != null)
                {
                    if (cntDwnloading > 0)
                    {
                        cntDwnloading--;
                    }
                    delay = true;
                    item.setDownloadState(DownItem.DOWNLOAD_STATE_DONE);
                    item.setDownloadAt((int) (System.currentTimeMillis() / 1000));
                    item.setDownloadFileRemainSize(item.getDownloadFileTotalSize());
                    db.updateDownloadState(item);
                    if (CURRENT_FRAGMENT == FRAGMENT_DOWNLOAD && downloadFragment != null)
                    {
                        Log.e("onDownloadSuccess", "onDownloadSuccess ::4444:str::::" + item);
                        Toast.makeText(MainAct.this, "Download Completed... ", Toast.LENGTH_SHORT).show();
                        downloadFragment.onDownloadSuccess(item);
                    }
                    // A finished download frees a slot, so items waiting as HAS_DOWNLOAD with no
                    // live request are started.
                    setCheckDownloadItem();
                }
            }

            // An error is stored as a pause, so the item can be resumed like one the user paused.
            @Override
            public void onError(com.downloader.Error error)
            {
                if (item == null)
                {
                    item = db.getDownloadItem(id);
                }
                if (item != null)
                {
                    if (cntDwnloading > 0)
                    {
                        cntDwnloading--;
                    }
                    item.setDownloadState(DownItem.DOWNLOAD_STATE_PAUSE);
                    db.insertOrUpdateDownloadItem(item);
                    if (CURRENT_FRAGMENT == FRAGMENT_DOWNLOAD && downloadFragment != null)
                    {
                        downloadFragment.onDownloadError(item, error.getResponseCode());
                    }
                }
            }
        };

        /**
         * A pause frees a slot, stores the paused state and sends the item to the download page as
         * a progress update.
         */
        OnPauseListener pauseListener = new OnPauseListener()
        {
            @Override
            public void onPause()
            {
                if (item == null)
                {
                    item = db.getDownloadItem(id);
                }
                if (item != null)
                {
                    if (cntDwnloading > 0)
                    {
                        cntDwnloading--;
                    }
                    item.setDownloadState(DownItem.DOWNLOAD_STATE_PAUSE);
                    db.insertOrUpdateDownloadItem(item);
                    if (CURRENT_FRAGMENT == FRAGMENT_DOWNLOAD && downloadFragment != null)
                    {
                        downloadFragment.onDownloadProgress(item);
                    }
                }
            }
        };

        /**
         * Updates the item's percent, total and downloaded bytes. Near the end, a stalled count
         * with all bytes received is taken as completion, because the complete callback may not
         * come.
         */
        OnProgressListener progressListener = new OnProgressListener()
        {
            @Override
            public void onProgress(com.downloader.Progress progress)
            {
                if (item == null)
                {
                    item = db.getDownloadItem(id);
                }
                if (item != null)
                {
                    // Example: 990 of 1000 bytes gives 99.0 percent.
                    float percent = (float) progress.currentBytes / progress.totalBytes * 100.0f;
                    if (percent > 98.0f)
                    {
                        // Last stored percent plus 0.1 above the new one means it barely moved.
                        // Example: last 99.0 and now 99.05 counts as stalled.
                        double lastPercent = item.getDownProgress();
                        // progress has stopped near the end: treat the download as finished
                        if (lastPercent + 0.1 > percent)
                        {
                            // Finishes only when the current bytes reach the total. A stall with
                            // bytes still missing returns without writing anything.
                            if (progress.totalBytes <= progress.currentBytes)
                            {
                                if (cntDwnloading > 0)
                                {
                                    cntDwnloading--;
                                }
                                delay = true;
                                item.setDownloadState(DownItem.DOWNLOAD_STATE_DONE);
                                item.setDownloadAt((int) (System.currentTimeMillis() / 1000));
                                item.setDownloadFileRemainSize(item.getDownloadFileTotalSize());
                                db.updateDownloadState(item);
                                Log.e("onDownloadSuccess", "onDownloadSuccess ::CURRENT_FRAGMENT:str::::" + CURRENT_FRAGMENT);
                                if (CURRENT_FRAGMENT == FRAGMENT_DOWNLOAD && downloadFragment != null)
                                {
                                    downloadFragment.onDownloadSuccess(item);
                                }
                                setCheckDownloadItem();
                            }
                            return;
                        }
                    }
                    LogUtil.log("DownloadListener : progress " + item.getVideoId() + " - " + progress.currentBytes + " / " + progress.totalBytes + " :: " + percent);
                    LogUtil.log("DownloadingCount : " + cntDwnloading);
                    // The downloaded byte count is kept in the remain-size field, the same field
                    // that completion sets to the total.
                    item.setDownloadState(DownItem.DOWNLOAD_STATE_DOWNLOADING);
                    item.setDownProgress(percent);
                    item.setDownloadFileTotalSize(progress.totalBytes);
                    item.setDownloadFileRemainSize(progress.currentBytes);
                    // Only one write is in flight at a time; ProgressTask clears delay when its
                    // write is done.
                    if (!delay)
                    {
                        delay = true;
                        new ProgressTask().execute(item);
                    }
                }
            }
        };

        /**
         * Decides what a starting request does: an item stored as HAS_DOWNLOAD is marked paused
         * and resumed; over the limit it waits; otherwise it counts as running. With a limit of 2,
         * counts 0, 1 and 2 pass the check, so a fourth start waits.
         */
        OnStartOrResumeListener startOrResumeListener = new OnStartOrResumeListener()
        {
            @Override
            public void onStartOrResume()
            {
                if (item == null)
                {
                    item = db.getDownloadItem(id);
                }
                if (item != null)
                {
                    if (item.getDownloadState() == DownItem.DOWNLOAD_STATE_HAS_DOWNLOAD)
                    {
                        delay = true;
                        item.setDownloadState(DownItem.DOWNLOAD_STATE_PAUSE);
                        db.insertOrUpdateDownloadItem(item);
                        // The paused state is saved before the resume call, so the stored item is
                        // paused until progress arrives.
                        PRDownloader.resume(item.getVideoId());
                    } else if (cntDwnloading > sp.getMaxDownloads())
                    {
                        // Over the limit the item waits as 2 with its request cancelled, so
                        // setCheckDownloadItem starts it again when a download finishes. It is
                        // counted here because onCancel takes one off.
                        delay = true;
                        cntDwnloading++;
                        item.setDownloadState(DownItem.DOWNLOAD_STATE_HAS_DOWNLOAD);
                        db.insertOrUpdateDownloadItem(item);
                        PRDownloader.cancel(item.getVideoId());
                        if (downloadFragment != null)
                        {
                            downloadFragment.onDownloadStart(item);
                        }
                    } else
                    {
                        // This branch counts a running download. Setting delay to false lets
                        // progress writes begin.
                        cntDwnloading++;
                        delay = false;
                        item.setDownloadState(DownItem.DOWNLOAD_STATE_DOWNLOADING);
                        db.insertOrUpdateDownloadItem(item);
                    }
                }
            }
        };

        public DownloadListener(String id)
        {
            this.id = id;
        }

        public OnPauseListener getPauseListener()
        {
            return pauseListener;
        }

        public OnDownloadListener getDownloadListener()
        {
            return downloadListener;
        }

        public OnStartOrResumeListener getStartOrResumeListener()
        {
            return startOrResumeListener;
        }

        public OnCancelListener getCancelListener()
        {
            return cancelListener;
        }

        public OnProgressListener getProgressListener()
        {
            return progressListener;
        }

        /**
         * Writes one progress snapshot to db on a background thread, then clears delay so the next
         * progress event can write.
         */
        class ProgressTask extends AsyncTask<DownItem, Void, DownItem>
        {
            @Override
            protected DownItem doInBackground(DownItem... param)
            {
                DownItem downItem = param[0];
                if (downItem == null)
                {
                    return null;
                }
                // A null item skips the write, and null is passed on to the UI step.
                db.updateDownloadState(downItem);
                return downItem;
            }

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(DownItem downItem)
            {
                super.onPostExecute(downItem);
                // Clearing delay on the UI thread reopens progress writes for this download.
                delay = false;
                if (CURRENT_FRAGMENT == FRAGMENT_DOWNLOAD && downloadFragment != null)
                {
                    downloadFragment.onDownloadProgress(downItem);
                }
            }
        }
    }

    /**
     * Exit on back: a second press within 2000 ms of the first finishes the activity. Example:
     * presses at 0 ms and 1500 ms close the app, while a press at 2500 ms just shows the hint
     * again.
     */
    class BackPressCloseHandler
    {

        private long backKeyPressedTime = 0;
        private Activity activity;

        public BackPressCloseHandler(Activity context)
        {
            this.activity = context;
        }

        public void onBackPressed()
        {

            // A press after the window restarts it and shows the hint.
            if (System.currentTimeMillis() > backKeyPressedTime + 2000L)
            {
                backKeyPressedTime = System.currentTimeMillis();
                showGuide();

                return;
            }
            if (System.currentTimeMillis() <= backKeyPressedTime + 2000L)
            {
                activity.finish();
            }

        }

        public void showGuide()
        {
            Util.showToast(activity, resourceWrapper.s(R.string.message_back_exit), false);
        }
    }

    /**
     * Starts one item in the background. Over the running limit it is only stored as HAS_DOWNLOAD
     * with no request, so setCheckDownloadItem will later find it unknown and retry it. Otherwise
     * a PRDownloader request is built and started.
     */
    class AddDownVideoItem extends AsyncTask<DownItem, Void, DownItem>
    {

        @Override
        protected DownItem doInBackground(DownItem... param)
        {
            Log.e("bbbb....", "......downItem.....doInBackground :::: " + param[0]);

            DownItem item = param[0];

            // Same strict comparison as onStartOrResume: the count must be above the limit.
            if (cntDwnloading > sp.getMaxDownloads())
            {
                item.setDownloadState(DownItem.DOWNLOAD_STATE_HAS_DOWNLOAD);

            } else
            {
                // A new listener is made for each request, keyed by the item's download id.
                DownloadListener downloadListener = new DownloadListener(item.getDownloadId());

                Log.e("bbbb....", "......downItem.....downloadListener :::: " + downloadListener);


                // PRDownloader writes into the video folder under the item's file name; the
                // request id it returns is kept as the video id.
                int downloadId = PRDownloader.download(item.getDownloadUrl(), Common.getVideoDir(MainAct.this), item.getDownloadFileName())
                        .build()
                        .setOnStartOrResumeListener(downloadListener.getStartOrResumeListener())
                        .setOnCancelListener(downloadListener.getCancelListener())
                        .setOnPauseListener(downloadListener.getPauseListener())
                        .setOnProgressListener(downloadListener.getProgressListener())
                        .start(downloadListener.getDownloadListener());

                Log.e("bbbb....", "......downItem.....downItem.getDownloadUrl() :::: " + item.getDownloadUrl());
                Log.e("bbbb....", "......downItem...Common.getVideoDir(MainAct.this):::: " + Common.getVideoDir(MainAct.this));

                // WAITING until onStartOrResume moves it to downloading, waiting, or paused.
                item.setDownloadState(DownItem.DOWNLOAD_STATE_WAITING);
                item.setVideoId(downloadId);
            }

            // Stored in both cases, so the item shows in the list even when it is only waiting for
            // a slot.
            db.insertOrUpdateDownloadItem(item);

            // Runs for every call, including items stored to wait, so the rate dialog may appear
            // and the toast shows each time.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {



                    rateusdialog();


                    Toast.makeText(MainAct.this, "Start Downloading...", Toast.LENGTH_SHORT).show();

                }
            });

            return null;
        }


        @Override
        protected void onPostExecute(DownItem downItem)
        {
            super.onPostExecute(downItem);

        }
    }

    /**
     * Fills in a ready item's total size from a HEAD request and its duration and frame from the
     * media retriever, then copies them to the item in readyDownList with the same download id.
     */
    class AddReadyDownloadItem extends AsyncTask<DownItem, Void, DownItem>
    {

        @Override
        protected DownItem doInBackground(DownItem... param)
        {
            DownItem item = param[0];

            String downloadUrl = item.getDownloadUrl();

            // Connection and read timeouts are 1 second each, so a slow server leaves the size
            // unset rather than holding the task.
            if (!TextUtils.isEmpty(downloadUrl))
            {
                try
                {
                    HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();

                    try
                    {
                        connection.setConnectTimeout(1000);
                        connection.setReadTimeout(1000);
                        connection.setRequestMethod("HEAD");

                        String contentLength = connection.getHeaderField("Content-Length");
                        // An empty, "0" or "-1" Content-Length header leaves the total size as it
                        // was.
                        if (!TextUtils.isEmpty(contentLength) && !contentLength.equalsIgnoreCase("0") && !contentLength.equalsIgnoreCase("-1"))
                        {
                            long videoFileSize = Long.parseLong(contentLength);
                            item.setDownloadFileTotalSize(videoFileSize);
                        }
                        int getContentLength = connection.getContentLength();

                    } catch (Exception e) {
                        LogUtil.log(e.getMessage());
                    }
                } catch (Exception e) {
                    LogUtil.log(e.getMessage());
                }
            }
            // Items whose URL contains this host substring were probed in showDownloadDialog, so
            // only the HEAD size is gathered for them.
            if (!item.getDownloadUrl().contains("fbcdn.net"))
            {
                MediaMetadataRetriever metaRetriever = null;
                try
                {
                    metaRetriever = new MediaMetadataRetriever();
                    try
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                        {
                            metaRetriever.setDataSource(downloadUrl, new HashMap<String, String>());
                        } else
                        {
                            metaRetriever.setDataSource(downloadUrl);
                        }
                        Bitmap bitmap = metaRetriever.getFrameAtTime(2, MediaMetadataRetriever.OPTION_CLOSEST);

                        String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        // No duration returns null, so onPostExecute skips the update and even the
                        // HEAD size found above is not applied.
                        if (TextUtils.isEmpty(duration))
                        {
                            if (metaRetriever != null)
                            {
                                try
                                {
                                    metaRetriever.release();
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                metaRetriever = null;
                            }
                            return null;
                        }
                        long downFileTime = Long.parseLong(duration);
                        item.setDownloadFileTime(downFileTime);
                        if (metaRetriever != null)
                        {
                            try
                            {
                                metaRetriever.release();
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            metaRetriever = null;
                        }
                        if (bitmap != null)
                        {
                            byte[] thumbnail = Bitmap_util.getImageBytes(bitmap);
                            item.setDownloadThumbnail(thumbnail);
                        }
                        // Returned with the duration and, when a frame was read, the thumbnail
                        // bytes.
                        return item;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        if (metaRetriever != null)
                        {
                            try
                            {
                                metaRetriever.release();
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return item;
        }

        /**
         * Copies thumbnail, time and size onto the matching row and redraws only that row. If the
         * sheet was cleared or replaced meanwhile, no id matches and nothing changes.
         */
        @Override
        protected void onPostExecute(DownItem downItem)
        {

            if (downItem != null)
            {
                for (int i = 0; i < readyDownList.size(); i++)
                {
                    if (downItem.getDownloadId().equalsIgnoreCase(readyDownList.get(i).getDownloadId()))
                    {
                        readyDownList.get(i).setDownloadThumbnail(downItem.getDownloadThumbnail());
                        readyDownList.get(i).setDownloadFileTime(downItem.getDownloadFileTime());
                        readyDownList.get(i).setDownloadFileTotalSize(downItem.getDownloadFileTotalSize());
                        readyDownAdapter.notifyItemChanged(i);
                        break;
                    }
                }

            }


        }
    }

    /**
     * Probes a new item's duration and frame in the background, then in onPostExecute applies the
     * time filter and stores the item either as is or as waiting for a slot.
     */
    class AddDownloadItem extends AsyncTask<DownItem, Void, DownItem>
    {

        @Override
        protected DownItem doInBackground(DownItem... param)
        {

            DownItem item = param[0];

            LogUtil.log("HDVD Download 2 " + item.getDownloadUrl());

            String downloadUrl = item.getDownloadUrl();
            if (!TextUtils.isEmpty(downloadUrl))
            {
                try
                {

                    HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();

                    try
                    {
                        connection.setConnectTimeout(1000);
                        connection.setReadTimeout(1000);
                        connection.setRequestMethod("HEAD");

                        int getContentLength = connection.getContentLength();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            // From here on the item returns null, and so is dropped, when no duration can be read,
            // or when a URL containing the host substring gives no frame.
            MediaMetadataRetriever metaRetriever = null;
            try
            {
                metaRetriever = new MediaMetadataRetriever();
                try
                {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                        metaRetriever.setDataSource(downloadUrl, new HashMap<String, String>());
                    } else
                    {
                        metaRetriever.setDataSource(downloadUrl);
                    }
                    // With no time given, the retriever picks a frame of its own choosing.
                    Bitmap bitmap = metaRetriever.getFrameAtTime();

                    String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (TextUtils.isEmpty(duration))
                    {
                        if (metaRetriever != null)
                        {
                            try
                            {
                                metaRetriever.release();
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            metaRetriever = null;
                        }
                        return null;
                    }
                    long downFileTime = Long.parseLong(duration);
                    item.setDownloadFileTime(downFileTime);

                    if (metaRetriever != null)
                    {
                        try
                        {
                            metaRetriever.release();
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        metaRetriever = null;
                    }

                    // Thumbnail bytes are stored only when a frame was read.
                    if (bitmap != null)
                    {
                        byte[] thumbnail = Bitmap_util.getImageBytes(bitmap);

                        item.setDownloadThumbnail(thumbnail);
                    } else if (item.getDownloadUrl().contains("fbcdn.net"))
                    {
                        return null;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                finally
                {
                    if (metaRetriever != null)
                    {

                        try
                        {
                            metaRetriever.release();
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        metaRetriever = null;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return item;
        }

        /**
         * Stores the probed item and redraws the download badge, unless the filter drops it.
         */
        @Override
        protected void onPostExecute(DownItem downItem)
        {

            if (downItem != null)
            {


                LogUtil.log("HDVD Download 3 " + downItem.getDownloadUrl());


                // The time filter applies only with notifications off. Example: a setting of 1
                // gives 15000 ms, so a 10 s clip is dropped.
                if (!sp.isUseNotification() && sp.getTimeFiltering() > 0 && downItem.getDownloadFileTime() < 15 * sp.getTimeFiltering() * 1000)
                {

                    return;

                }


                // With notifications off, items created without the full-buffer flag are stored
                // with their state as is.
                if (!sp.isUseNotification() && downItem.getDownloadState() != DownItem.DOWNLOAD_STATE_WAITING)

                {
                    db.insertOrUpdateDownloadItem(downItem);

                } else
                {
                    // All others are stored as waiting for a slot and handed to the download
                    // manager's request list.
                    downItem.setDownloadState(DownItem.DOWNLOAD_STATE_HAS_DOWNLOAD);
                    db.insertOrUpdateDownloadItem(downItem);

                    downManager.addToRequestList(downItem.getDownloadId());
                }
                // The badge is recounted after every stored item.
                setCheckReadyDownloadItem();

            }
        }
    }

}
