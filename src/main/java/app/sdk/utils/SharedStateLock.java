package app.sdk.utils;

/**
 * Class object the SDK locks while it reads and writes its shared preferences.
 */
public final class SharedStateLock {
}
