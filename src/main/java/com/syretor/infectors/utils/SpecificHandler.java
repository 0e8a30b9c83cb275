/*
 * Declares platform-dependent actions: delayed notifications, cancelling them, and opening store
 * pages.
 */
package com.syretor.infectors.utils;

public interface SpecificHandler {

    void showNotification(String title, String msg, long delayInMillis);

    void cancelNotifications();

    void openStoreApp();

    void openStorePublisher();

}
