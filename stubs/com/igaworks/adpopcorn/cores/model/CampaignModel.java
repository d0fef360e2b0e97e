// Stand-in for IGAWorks adpopcorn (com.igaworks.adpopcorn.cores.model.CampaignModel): one offerwall
// campaign, a plain value holder.
package com.igaworks.adpopcorn.cores.model;

public class CampaignModel {

    private String iconUrl;
    private String name;
    private String reward;
    private int adType;
    private String campaignKey;
    private int ribbonFlag;
    private String endDate;
    private int soonOpenFlag;
    private String soonOpenDescription;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getCampaignKey() {
        return campaignKey;
    }

    public void setCampaignKey(String campaignKey) {
        this.campaignKey = campaignKey;
    }

    public int getRibbonFlag() {
        return ribbonFlag;
    }

    public void setRibbonFlag(int ribbonFlag) {
        this.ribbonFlag = ribbonFlag;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public boolean isEndDateEmpty() {
        return endDate == null || endDate.length() == 0;
    }

    public int getSoonOpenFlag() {
        return soonOpenFlag;
    }

    public void setSoonOpenFlag(int soonOpenFlag) {
        this.soonOpenFlag = soonOpenFlag;
    }

    public String getSoonOpenDescription() {
        return soonOpenDescription;
    }

    public void setSoonOpenDescription(String soonOpenDescription) {
        this.soonOpenDescription = soonOpenDescription;
    }
}
