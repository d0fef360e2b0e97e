// Stand-in for IGAWorks adpopcorn (com.igaworks.adpopcorn.cores.common.CampaignLabels): the offerwall's
// label texts, as plain text.
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;

public class CampaignLabels {

    private static CampaignLabels instance;

    public String retentionParticipatedText = "참여완료";
    public String gameKeyParticipatedText = "발급완료";
    public String comingSoonText = "오픈예정";
    public String notOpenText = "준비중";
    // ad type labels, read by BadgeStyles.getLabelText
    public String installLabelText = "설치형";
    public String videoLabelText = "동영상";
    public String gameLabelText = "게임";
    public String actionLabelText = "참여형";

    public static synchronized CampaignLabels getInstance(Context context) {
        if (instance == null) {
            instance = new CampaignLabels();
        }
        return instance;
    }
}
