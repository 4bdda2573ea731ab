package com.tellario.lehocommkit2.config;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tellario.lehocommkit2.uikit.widget.titlebar.BaseTitleBar;

/**
 * Leho Kit title bar delegate, implement the create method
 * to create the title bar.
 */

public interface LehoTitleBarDelegate {

    BaseTitleBar onCreateTitleBar(LayoutInflater inflater, ViewGroup parent);


    /**
     * DEFAULT returns null, so callers must cope with having no title bar when no delegate is
     * configured.
     */
    LehoTitleBarDelegate DEFAULT = new LehoTitleBarDelegate() {
        @Override
        public BaseTitleBar onCreateTitleBar(LayoutInflater inflater, ViewGroup parent) {
            return null;
        }
    };
}
