/*
 * Base activity that, when created, gives the window a white status bar with dark icons and then
 * copies the application's shared controllers (preferences, database, resource wrapper) into
 * fields for subclasses. Its helper methods hand fragment and dialog-fragment work to Util, always
 * passing the support fragment manager. Log calls are tagged with the concrete subclass name. The
 * Api.ApiListener methods are empty defaults that return null or do nothing.
 */
package com.renlaro.videodownloader.extend_class;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.renlaro.videodownloader.Download_logic.Api;
import com.renlaro.videodownloader.Main_application;
import com.renlaro.videodownloader.R;
import com.renlaro.videodownloader.comonutils.DBController;
import com.renlaro.videodownloader.comonutils.LogUtil;
import com.renlaro.videodownloader.comonutils.Util;
import com.renlaro.videodownloader.comonutils.controller_sp;

public class Extendact extends FragmentActivity implements Api.ApiListener{

    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    public controller_sp sp;
    protected Main_application app;
    public Main_application.ResourceWrapper resourceWrapper;
    public DBController db;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle b) {
        // Above KitKat, system bar backgrounds must be drawn by the window and translucency
        // cleared, or setStatusBarColor has no effect.
        if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white_a100));
        }

        // Dark status bar icons, so they stay visible against the white bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        super.onCreate(b);
        // The application must be a Main_application, or this cast throws. These fields stay null
        // until this runs, so subclasses must call super.onCreate before using them.
        app = (Main_application) getApplication();
        sp = app.getSPController();

        db = app.getDBController();
        resourceWrapper = app.getResourceWrapper();
    }




    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The creator supplies both the container id and the new instance, so callers get back the
     * typed fragment without casting.
     */
    public <T extends extent_frag> T addFragment(String fragTag, extent_frag.BaseFragmentCreator<T> creator){
        return Util.addFragment(getSupportFragmentManager(), fragTag, creator);
    }

    public FragmentManager getApiFragmentManager() {
        return null;
    }

    public Extendact getApiActivity() {
        return null;
    }

    public void handleApiMessage(Message message) {
    }

    public <T extends extent_frag> T findFragment(String tag){
        return Util.findFragment(getSupportFragmentManager(), tag);
    }

    public <T extends Base_dialog_frag> T findDialogFragment(String tag){
        return Util.findDialogFragment(getSupportFragmentManager(), tag);
    }

    public void hideDialogFragment(String tag){
        Util.hideDialogFragment(getSupportFragmentManager(), tag);
    }

    public void showDialogFragment(Base_dialog_frag df){
        Util.showDialogFragment(getSupportFragmentManager(), df);
    }

    /**
     * T is inferred from the caller's assignment. An id with no matching view gives null from
     * findViewById.
     */
    public <T extends View> T findView(int id){
        try{
            return findViewById(id);
        }catch(ClassCastException e){
            return null;
        }
    }

    /**
     * getClass() is the runtime subclass, so each activity logs under its own simple name.
     */
    public void log(String msg){
        LogUtil.log(getClass().getSimpleName(), msg);
    }

    public void log(Throwable t){
        LogUtil.log(getClass().getSimpleName(), t);
    }
}
