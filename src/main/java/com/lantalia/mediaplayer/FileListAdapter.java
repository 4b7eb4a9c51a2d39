/*
 * Backs the file explorer list. It holds the current directory's entry names and renders each one
 * as a row with its name. Names that the explorer does not treat as supported media files also get
 * a folder icon. changeDirectory retitles the dialog with the prefix and path, reloads the names
 * from the browser's listEntries and refills the adapter. The item click listener calls it while
 * navigating and reads entries to map a position to a name.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalia.mediaplayer.trial.R;

import java.util.ArrayList;

final class FileListAdapter extends ArrayAdapter {
    private FileExplorerDialog browser;
    private String titlePrefix;

    /**
     * Names currently shown, indexed by list position. The list is replaced on every directory
     * change.
     */
    ArrayList entries;

    public FileListAdapter(FileExplorerDialog explorer, Context context,
            String prefix, ArrayList fileList) {
        super(context, R.layout.layout_fileexplorer_row, fileList);
        browser = explorer;
        entries = fileList;
        titlePrefix = prefix;
    }

    public final void changeDirectory(String newDirectory) {
        browser.dialog.setTitle(titlePrefix + newDirectory);

        entries = browser.listEntries(newDirectory);

        // The adapter's own list is emptied and refilled with the new names in the same order, so
        // positions in the adapter match positions in entries.
        clear();
        for (int i = 0; i < entries.size(); i++) {
            insert((String) entries.get(i), i);
        }
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A row is inflated only when no recycled view is supplied. A recycled row has its text,
        // layout and icon set again below.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) browser.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.layout_fileexplorer_row, null);
        }

        String o = (String) entries.get(position);
        if (o != null) {
            TextView t = (TextView) v.findViewById(R.id.filename);

            if (t != null) {
                t.setText(o);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                layoutParams.gravity = Gravity.CENTER_VERTICAL
                        | Gravity.LEFT;
                t.setLayoutParams(layoutParams);
                // Padding is in pixels: 10 on the left, top and bottom, and none on the right.
                t.setPadding(10, 10, 0, 10);
            }

            ImageView icon = (ImageView) v.findViewById(R.id.icon);
            if (icon != null) {
                // Supported media files get no icon. Every other name gets a folder image sized 56
                // by 56 pixels and centred vertically.
                if (FileExplorerDialog.isSupportedFile(o)) {
                    icon.setVisibility(View.GONE);
                } else {
                    icon.setImageResource(R.drawable.folder);
                    icon.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams paramsExist = new LinearLayout.LayoutParams(
                            56, 56);
                    paramsExist.gravity = Gravity.CENTER_VERTICAL
                            | Gravity.LEFT;
                    icon.setPadding(10, 0, 0, 0);
                    icon.setLayoutParams(paramsExist);
                }
            }
        }
        return v;
    }
};
