/*
 * Callbacks a dashboard host implements: save, reset, back, refresh, and showing a message.
 */
package app.ui;

public interface DashboardCallback {
    void onSave();

    void onReset();

    void onBack();

    void showMessage(String errormessage);

    void onRefresh();
}
