/*
 * Handles a tap on a row of the file explorer. The tapped name either moves the browser's path up
 * one level, moves it into a subdirectory, or selects a file. A selected file's full path goes to
 * the browser's listener, and the dialog is then dismissed. Path changes are written to the
 * browser's shared path field before the adapter reloads.
 */
package com.lantalia.mediaplayer;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class FileItemClickListener implements AdapterView.OnItemClickListener {
    private FileExplorerDialog browser;

    FileItemClickListener(FileExplorerDialog fileBrowser) {
        browser = fileBrowser;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapter, View view,
            int position, long id) {

        String value = "";
        FileListAdapter adpt = browser.adapter;

        // A position past the end of entries leaves value empty, and the else branch then appends
        // an empty name to the path.
        if (adpt.entries != null && adpt.entries.size() > position) {
            value = (String) adpt.entries.get(position);
        }

        if (value.equals("..")) {
            int idx = browser.path.lastIndexOf("/");

            // A last slash at index 0 means the parent is the root, so "/sdcard" becomes "/".
            // Otherwise the path is cut at that slash, so "/sdcard/Movies" becomes "/sdcard".
            if (idx == 0)
                browser.path = "/";
            else
                browser.path = browser.path.substring(0, idx);

            browser.adapter.changeDirectory(browser.path);
        } else {
            // A path ending in a slash is replaced by "/" plus the name, so root "/" with "sdcard"
            // gives "/sdcard". Any other path gets a slash and the name appended.
            if (browser.path.endsWith("/")) {
                browser.path = "/" + value;
            } else {
                browser.path = browser.path + "/" + value;
            }

            File file = new File(browser.path);

            // Hidden directories are not entered. Like files, they are reported as selected and
            // close the dialog.
            if (file.isDirectory() && !file.isHidden()) {
                browser.adapter.changeDirectory(browser.path);
            } else {
                if (browser.listener != null) {
                    browser.listener.onFileSelected(browser.path);
                }
                browser.dialog.dismiss();
            }

        }
    }
}
