package com.igaworks.adpopcorn.activity.rewardview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.model.CampaignModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example (run on request: mvn -q test -Dtest=RewardItemViewExample): a reward list row for an
 * install campaign (ad type 7) the user already joined shows the participated label in its button.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardItemViewExample {

    @Test
    public void participatedOfferRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getSharedPreferences("participateFlag", Context.MODE_PRIVATE).edit()
                .putBoolean("campaign-1", true).commit();

        CampaignModel offer = new CampaignModel();
        offer.setName("파일캐스트 설치하기");
        offer.setReward("500P");
        offer.setAdType(7);
        offer.setCampaignKey("campaign-1");
        offer.setEndDate("2030-12-31");

        RewardItemView row = RewardItemView.createForList(activity, false, true, false);
        row.bindOffer(row, activity, offer, false);
        activity.setContentView(row);

        // the row's own view ids: 4 title, 10 ad type label, 7 reward button
        TextView button = row.findViewById(7);
        System.out.println("title:  " + ((TextView) row.findViewById(4)).getText());
        System.out.println("label:  " + ((TextView) row.findViewById(10)).getText());
        System.out.println("button: [" + button.getText() + "] (reward was " + offer.getReward() + ")");
        assertEquals(" 참여완료 ", button.getText().toString());
    }
}
