package app.callback;

/**
 * Host screen contract that the tabs, dialogs and listeners call through their activity.
 */
public interface ServiceController {

    void showMessage(String from);

    void disableButtons();

    void reload();

    void showProgress();

    void hideProgress();

    void resetState();

    void onNetworkError(String param, String action, String type, String data);

    void refreshView();

    void clearItems();

    void dismiss();

    int getTotal();

    void setMode(int mode);

    int getMode();

    int getSelected();

    void setSelected(int position);

    int getCount();

    int getPosition();

    void setCount(int count);

    void startService();

    void showRedeemTab();

    void stopService();

    void finishLoading();

    void updateItem(int budget, int coin, String from);

    void onPause2();

    void onResume2();
}
