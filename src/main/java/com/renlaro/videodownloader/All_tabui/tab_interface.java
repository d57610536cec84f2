/*
 * Callbacks the tab list adapter calls when a row is tapped or deleted.
 */
package com.renlaro.videodownloader.All_tabui;

public interface tab_interface {


    void clickTab(TabModel model, int position);

    void deleteTab(TabModel model, int position, Tabs_adapter.ViewHolder viewHolder);


}
