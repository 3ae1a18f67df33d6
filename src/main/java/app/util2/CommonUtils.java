package app.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.text.InputFilter;
import android.text.Spanned;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formatting and small helpers shared by the screens. Server times are epoch seconds.
 */
public class CommonUtils {

    /** Drops white space from typed text. */
    public static InputFilter spaceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return keep(source, start, end, false);
        }
    };

    /** Keeps only letters and digits, as an invite code has. */
    public static InputFilter codeFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return keep(source, start, end, true);
        }
    };

    /**
     * Returns null (keep the text as typed) when nothing is dropped.
     */
    public static CharSequence keep(CharSequence source, int start, int end, boolean lettersAndDigitsOnly) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (lettersAndDigitsOnly ? Character.isLetterOrDigit(c) : !Character.isWhitespace(c)) {
                sb.append(c);
            }
        }
        return sb.length() == end - start ? null : sb.toString();
    }

    /**
     * Groups thousands: "1234567" gives "1,234,567". Text that is not a number comes back as it is.
     */
    public static String formatNumber(String number) {
        try {
            return new DecimalFormat("#,###").format(Long.parseLong(number.trim()));
        } catch (Exception e) {
            return number;
        }
    }

    /** "yyyy.MM.dd HH:mm" of a time in epoch seconds. */
    public static String formatDateTime(String seconds) {
        return formatSeconds(seconds, "yyyy.MM.dd HH:mm");
    }

    /** "yyyy.MM.dd" of a time in epoch seconds. */
    public static String formatDateShort(String seconds) {
        return formatSeconds(seconds, "yyyy.MM.dd");
    }

    public static String formatSeconds(String seconds, String pattern) {
        try {
            return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds.trim()) * 1000L));
        } catch (Exception e) {
            return seconds;
        }
    }

    /** The time seven days ago, in epoch seconds. */
    public static long getWeekAgoTimestamp() {
        return System.currentTimeMillis() / 1000L - 7L * 24 * 60 * 60;
    }

    /** True for a whole number above zero: "12" is, "0" and "-50" are not. */
    public static boolean isPositiveInteger(String text) {
        try {
            return Long.parseLong(text.trim()) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isInteractive();
    }

    /** The local day of a time in milliseconds as yyyyMMdd, so that later days compare greater. */
    public static long toDateNumber(long millis) {
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date(millis)));
    }

    /** A chooser for a mail to one address with the given subject and text. */
    public static Intent createEmailIntent(Context context, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return Intent.createChooser(intent, subject);
    }
}
