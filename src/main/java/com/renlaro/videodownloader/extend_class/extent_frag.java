/*
 * Abstract base fragment. onCreate copies the application's shared controllers and network monitor
 * into fields. The final onCreateView inflates the subclass's layout into v and then calls the
 * subclass hook, and findView searches only inside v. The fragment and dialog helpers go through
 * Util using the fragment manager that hosts this fragment. BaseFragmentCreator pairs a container
 * id with a factory for addFragment.
 */
package com.renlaro.videodownloader.extend_class;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renlaro.videodownloader.Download_logic.Api;
import com.renlaro.videodownloader.Download_logic.JNetworkMonitor;
import com.renlaro.videodownloader.Main_application;
import com.renlaro.videodownloader.comonutils.DBController;
import com.renlaro.videodownloader.comonutils.LogUtil;
import com.renlaro.videodownloader.comonutils.Util;
import com.renlaro.videodownloader.comonutils.controller_sp;

public abstract class extent_frag extends Fragment implements Api.ApiListener{

    private View v;
    protected controller_sp sp;
    protected DBController db;
    protected Main_application.ResourceWrapper resourceWrapper;
    protected JNetworkMonitor networkMonitor;
    protected Main_application app;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // By onCreate the fragment is attached, so getActivity() is set. The application must be a
        // Main_application, or the cast throws.
        app = (Main_application) getActivity().getApplication();
        sp  = app.getSPController();
        db = app.getDBController();
        resourceWrapper = app.getResourceWrapper();
        networkMonitor = app.getNetworkMonitor();
    }

    /**
     * Final so the layout is always inflated into v before the subclass hook, letting findView work
     * inside onCreateView(Bundle). Not attached to container; the fragment manager adds it.
     */
    public final View onCreateView(LayoutInflater inflater, 
            ViewGroup container, Bundle b){
        v = inflater.inflate(getLayoutId(), container, false);
        onCreateView(b);
        return v;
    }

    /**
     * The layout resource inflated each time the view is created.
     */
    public abstract int getLayoutId();
    /**
     * Runs after v is assigned, so findView already works here.
     */
    public abstract void onCreateView(Bundle b);

    public FragmentManager getApiFragmentManager() {
        return null;
    }

    public Extendact getApiActivity() {
        return null;
    }

    public void handleApiMessage(Message message) {
    }

    public <T extends extent_frag> T findFragment(String tag){
        // getFragmentManager() is the manager holding this fragment, so lookups find sibling
        // fragments, not child fragments.
        return Util.findFragment(getFragmentManager(), tag);
    }

    public <T extends Base_dialog_frag> T findDialogFragment(String tag){
        return Util.findDialogFragment(getFragmentManager(), tag);
    }

    public void hideDialogFragment(String tag){
        Util.hideDialogFragment(getFragmentManager(), tag);
    }

    public void showDialogFragment(Base_dialog_frag df){
        Util.showDialogFragment(getFragmentManager(), df);
    }

    public <T extends View> T findView(int id){
        try{
            // v is null until onCreateView runs, so calling this earlier throws
            // NullPointerException instead of returning null.
            return v.findViewById(id);
        }catch(ClassCastException e){
            log(e.getMessage());
            return null;
        }
    }

    public void log(String msg){
        LogUtil.log(getClass().getSimpleName(), msg);
    }

    public void log(Throwable t){
        LogUtil.log(getClass().getSimpleName(), t);
    }

    /**
     * Supplies the container view id and a new fragment instance for addFragment.
     */
    public static interface BaseFragmentCreator<T extends extent_frag>{

        /**
         * Id of the container view the new fragment is placed into.
         */
        int getFrameId();

        T create();
    }
}
