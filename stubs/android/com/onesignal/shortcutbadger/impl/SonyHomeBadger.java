/*
 * Stand-in for OneSignal's bundled ShortcutBadger Sony launcher badger (com.onesignal is not served
 * at the versions tried): badge.query.ShortcutBadgeQueryHandler takes it only as a type; it badges
 * nothing.
 */
package com.onesignal.shortcutbadger.impl;

public class SonyHomeBadger {
}
