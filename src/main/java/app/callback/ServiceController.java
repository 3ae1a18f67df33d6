package app.callback;

/**
 * Host screen contract that the tabs, dialogs and listeners call through their activity.
 */
public interface ServiceController {

    void showLoading(String from);

    void openHistory();

    void showMissionTab();

    void openGiftBox();

    void openRedeemTab();

    void refreshHome();

    void onNetworkError(String param, String action, String type, String data);

    void openPackages();

    void openInvite();

    void openSetting();

    int getNormalGold();

    void setNormalGold(int gold);

    int getBudget();

    int getLinkedGold();

    void setLinkedGold(int gold);

    int getCoin();

    int getPurchase();

    void setPurchase(int count);

    void showEventTab();

    void showRedeemTab();

    void signOut();

    void finishLoading();

    void updateItem(int budget, int coin, String from);

    void openEventTab();

    void openMissionTab();
}
