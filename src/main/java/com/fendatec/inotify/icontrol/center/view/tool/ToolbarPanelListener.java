/*
 * Callbacks for the open and close lifecycle of a toolbar menu panel. Each one receives the
 * toolbar and the panel view involved.
 */
package com.fendatec.inotify.icontrol.center.view.tool;

import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * A simple callback interface for the ToolbarPanel.
 */
public interface ToolbarPanelListener {

    void onPanelClosed(Toolbar toolbar, View menuPanel);

    void onPanelOpened(Toolbar toolbar, View menuPanel);

    /**
     * Called as the panel moves, with its current slideOffset.
     */
    void onPanelSlide(Toolbar toolbar, View menuPanel, float slideOffset);

}
