package com.renlaro.videodownloader.All_tabui.Daos;

import com.renlaro.videodownloader.All_tabui.TabModel;

import java.util.List;

public interface TabDao {
    // retrieve all tabs
    List<TabModel> getAll();

    // retrieve tabs ordered by last added
    List<TabModel> getAllByLastAdded();

    // insert a new tab
    void insert(TabModel tab);

    // delete a tab
    void delete(TabModel tab);

    // update a tab
    void update(TabModel tab);

    /**
     * Empties every table in the database, not only the tab table.
     */
    void clearAllTab();
}
