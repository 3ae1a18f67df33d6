package app.model;

/**
 * One offer of the mission list.
 */
public class OfferItem {

    public String adType;
    public String title;
    public String point;
    public String bonus;
    public String displayType;
    public String imageUrl;
    public String description;
    public String rewardType;
    public String rewardDetail;
    public String statusYn;
    public String limitYn;
    public String currentCount;
    public String totalCount;
    public String closedYn;
    public String firstLimit;
    public String secondLimit;
    public String layoutType;
    public String likeCount;
    public String commentCount;
    public String missionType;
    public String quizType;
    public String kind;
    public String trackingData;
    public String url;
    public String cpcFlag;
    public String offerId;
    public String clickUrl;
    public int index;
}
