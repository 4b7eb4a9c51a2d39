/*
 * Orders explorer entry names so that names the explorer does not treat as supported media files
 * come before supported ones. Within each group, names are sorted by the default locale's
 * collator.
 */
package com.lantalia.mediaplayer;

import java.text.Collator;
import java.util.Comparator;

final class FileNameComparator implements Comparator {
    private final Collator collator = Collator.getInstance();

    @Override
    public final int compare(Object one, Object two) {
        int rValue = 1;

        String hasUp = (String) one;
        String o1 = (String) two;

        if (!(hasUp.equals("..") || o1.equals(".."))) {
            boolean isDir1 = FileExplorerDialog.isSupportedFile(hasUp);
            boolean isDir2 = FileExplorerDialog.isSupportedFile(o1);

            if ((isDir1 && isDir2) || (!isDir1 && !isDir2)) {
                rValue = collator.compare(hasUp, o1);
            } else if (!isDir1 && isDir2) {
                // Here only the second name is supported, so the inner test is false and -1 puts
                // the first name earlier. The reverse case keeps the default 1.
                rValue = (isDir1 && !isDir2) ? 0 : -1;
            }
        }
        return rValue;
    }
}
