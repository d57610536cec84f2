/*
 * Application subclass that builds the app-wide objects once per process: a preferences
 * controller, a database controller, a resource wrapper, a download manager and a connectivity
 * receiver. It then creates the notification channel and configures PRDownloader. Other components
 * reach these objects through the getters on this instance. It also caches device details (model,
 * OS string, app version, locale and country, SIM country, a hashed identifier). Apart from model
 * and OS, the getters return null until onCreate has run.
 */
package com.renlaro.videodownloader;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.renlaro.videodownloader.Download_logic.DownManager;
import com.renlaro.videodownloader.Download_logic.JNetworkMonitor;
import com.renlaro.videodownloader.comonutils.Common;
import com.renlaro.videodownloader.comonutils.DBController;
import com.renlaro.videodownloader.comonutils.Util;
import com.renlaro.videodownloader.comonutils.controller_sp;

public class Main_application extends Application {


    private controller_sp sp;
    private DBController db;
    private ResourceWrapper resourceWrapper;
    private DownManager downloadManager;
    /**
     * Static, unlike the other fields, yet it is assigned in onCreate and read through an instance
     * getter.
     */
    private static JNetworkMonitor networkMonitor;
    
    private String os;
    private String modelName;
    private String version;
    private String deviceName;
    private String deviceIdentifier;
    private String locale;
    private String country;
    private String simCountry;
    private TelephonyManager tManager;


    /**
     * No Context is attached yet when the constructor runs, so only Build constants are read here;
     * anything that needs resources or system services waits for onCreate.
     */
    public Main_application() {
    	modelName = Build.MODEL;
		os = "Android " + Build.VERSION.RELEASE;
				
	}


	@Override
	public void onCreate() {
		super.onCreate();
		
		 sp = new controller_sp(getApplicationContext());
		db=new DBController(getApplicationContext());
		// The stored download state is reset right after the database opens, and before the
		// download manager is constructed further down.
		db.restateDownloadState();
		resourceWrapper = new ResourceWrapper(getResources());


		version=Util.getVersion(getApplicationContext());
		deviceName=android.os.Build.MODEL;

		// Configuration.getLocales exists from API 24; its first entry is the primary locale. For
		// "en-US" this gives locale "en" and country "US".
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
			locale=getResources().getConfiguration().getLocales().get(0).getLanguage();
			country=getResources().getConfiguration().getLocales().get(0).getCountry();
		}else{
			locale=getResources().getConfiguration().locale.getLanguage();
			country=getResources().getConfiguration().locale.getCountry();
		}


		tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getSimCountryIso returns an ISO 3166 country code in lowercase, such as "us", taken from
		// the SIM provider.
		simCountry = tManager.getSimCountryIso();

		// The identifier is a SHA-256 digest of the MAC address string that Util returns, computed
		// once per process.
		deviceIdentifier = Util.sha256(Util.getMACAddress());
		downloadManager=new DownManager(this);
		networkMonitor= new JNetworkMonitor(this);
		// The receiver is registered in code because, from API 24, manifest-declared receivers no
		// longer get CONNECTIVITY_ACTION broadcasts.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkMonitor, filter);

		createNotificationChannel();


		// The database option lets PRDownloader keep partial download state for resuming; each
		// timeout is 30,000 ms, which is 30 seconds.
		PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
				.setDatabaseEnabled(true)
				.setReadTimeout(30_000)
				.setConnectTimeout(30_000)
				.build();
		PRDownloader.initialize(getApplicationContext(), config);
	}


	@Override
	public void attachBaseContext(Context context)
	{
		super.attachBaseContext(context);
		// Installing multidex here makes classes in secondary dex files loadable before onCreate
		// runs.
		MultiDex.install(this);
	}


	public controller_sp getSPController() {
        return sp;
    }
    public DBController getDBController(){
        return db;
    }
    public ResourceWrapper getResourceWrapper() {
        return resourceWrapper;
    }

    public DownManager getDownloadManager(){
        return downloadManager;
    }

    public JNetworkMonitor getNetworkMonitor(){
        return networkMonitor;
    }

    /**
     * Short accessors over Resources. c and d resolve through a Context with ContextCompat and
     * return 0 or null when that Context is null.
     */
    public static class ResourceWrapper {
        private Resources resources;

        public ResourceWrapper(Resources resources) {
            this.resources = resources;
        }

        public int px(int id){
            return resources.getDimensionPixelSize(id);
        }

        public String s(int id) {
            return resources.getString(id);
        }

        public String[] sa(int id){
            return resources.getStringArray(id);
        }

        public int c(Context ctx, int id) {
            if(ctx==null) return 0;

            return ContextCompat.getColor(ctx,id);
        }

        public Drawable d(Context ctx,int id) {
            if(ctx==null) return null;

            return ContextCompat.getDrawable(ctx,id);
        }

        public boolean b(int id) {
            return resources.getBoolean(id);
        }

        public int i(int id) {
            return resources.getInteger(id);
        }

        /**
         * Reads a string resource and parses it as a long, so a non-numeric value throws
         * NumberFormatException.
         */
        public long l(int id) {
            return Long.parseLong(s(id));
        }

    }


    public String getOS() {
        return os;
    }

    /**
     * Read from Build on every call, whereas os was cached in the constructor.
     */
    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getOSName() {
        return "Android";
    }

    public String getVersion() {return version;}
    public String getDeviceName() {
        return deviceName;
    }
    public String getLocale() {return locale;}
    /**
     * Replaces only the cached strings; the Resources configuration itself is left unchanged.
     */
    public void setConfiguration(String lang,String country)
    {
        this.locale=lang;
        this.country=country;
    }
    public String getCountry() {return country;}
    public String getSimCountry(){return simCountry;}
    public void setSimCountry(String simCountry) {this.simCountry = simCountry;}

    public String getModelName() {
        return modelName;
    }

    public String getDeviceIdentifier(){return deviceIdentifier;}



    private void createNotificationChannel() {
        // Notification channels exist only from API 26, so older devices skip this step. Creating
        // a channel whose ID already exists does not duplicate it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(Common.NOTIFICATION_CHANNEL_ID, "HDVD Download State", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("You can see the progress of the download.");

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }



	

}
