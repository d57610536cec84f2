package com.renlaro.videodownloader;

import android.os.Bundle;
import android.os.Environment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renlaro.videodownloader.All_frag.whatsapp_fr;
import com.renlaro.videodownloader.extend_class.Extendact;

/**
 * Shows the WhatsApp statuses folder in two pages, images and videos. Both paths are set in
 * onCreate, from the external storage of the moment. The pager resumes only the current page, as
 * whatsapp_fr cannot take a visible hint before the pager has added it.
 */
public class whatsapp_act extends Extendact {

    public static String WHATSAPP_STATUSES_LOCATION;
    public static String SAVED_MEDIA_PATH;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        WHATSAPP_STATUSES_LOCATION = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";
        SAVED_MEDIA_PATH = Environment.getExternalStorageDirectory().toString() + "/HDV Downloaderwp";
        setContentView(R.layout.act_whatsapp);
        ViewPager viewPager = findView(R.id.viewpager_whatsapp);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return whatsapp_fr.newInstance(WHATSAPP_STATUSES_LOCATION, position);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Images" : "Videos";
            }
        });
        TabLayout tabLayout = findView(R.id.tabs_whatsapp);
        tabLayout.setupWithViewPager(viewPager);
    }
}
