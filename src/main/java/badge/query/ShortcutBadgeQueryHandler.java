/*
 * An AsyncQueryHandler on the given ContentResolver; the SonyHomeBadger argument is accepted but
 * not stored.
 */
package badge.query;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

import com.onesignal.shortcutbadger.impl.SonyHomeBadger;

public class ShortcutBadgeQueryHandler extends AsyncQueryHandler {
    public ShortcutBadgeQueryHandler(SonyHomeBadger sonyHomeBadger, ContentResolver contentResolver) {
        super(contentResolver);
    }
}
