/*
 * Builds an offerwall reward row entirely in code and fills it from a campaign model. The
 * constructor nests a vertical layout inside this frame: a content row (icon frame, a
 * title/badge/subtitle column, a reward button column) above a thin divider, plus a hidden color
 * bar and bottom bar layered over the frame. Sizes are design values multiplied by ScreenMetrics
 * scale factors. The static factories pick sizes and layout params for list or standalone use.
 * bindOffer then finds children through the fixed integer ids and styles them from the model, so
 * the view it is given must have been built by this constructor; bindIcon refreshes only the icon.
 */
package com.igaworks.adpopcorn.activity.rewardview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.widget.RoundImageView;
import com.igaworks.adpopcorn.cores.AssetImageLoader;
import com.igaworks.adpopcorn.cores.ParticipationStore;
import com.igaworks.adpopcorn.cores.common.BadgeStyles;
import com.igaworks.adpopcorn.cores.common.CampaignLabels;
import com.igaworks.adpopcorn.cores.common.ImageDownloader;
import com.igaworks.adpopcorn.cores.common.ScreenMetrics;
import com.igaworks.adpopcorn.cores.model.CampaignModel;
import com.igaworks.adpopcorn.style.StyleConfig;

/**
 * A row widget whose children are created in the constructor and then restyled by bindOffer or
 * bindIcon each time the row is reused for another campaign.
 */
public class RewardItemView extends FrameLayout {
    // view ids used to look up the child views when binding
    private static final int ID_REWARD_ITEM_VIEW = 14;
    /**
     * The ids are plain small integers set with setId; findViewById on the row returns the first
     * matching child, so each value must stay unique within one row or a bind would style the
     * wrong view.
     */
    private static final int ID_CONTENT_LAYOUT = 0;
    private static final int ID_ICON = 1;
    private static final int ID_ICON_BG = 2;
    private static final int ID_INFO_LAYOUT = 3;
    private static final int ID_TITLE_VIEW = 4;
    private static final int ID_SUBTITLE_VIEW = 5;
    private static final int ID_LABEL_LAYOUT = 6;
    private static final int ID_FIRST_BTN_VIEW = 7;
    private static final int ID_BADGE = 9;
    private static final int ID_BADGE_2_VIEW = 10;
    private static final int ID_COLOR_BAR = 11;
    private static final int ID_BOTTOM_BAR = 12;
    private static final int ID_LINE_IMG_VIEW = 13;

    /**
     * Kept for bindIcon, which loads the image with this stored context; bindOffer uses its own
     * context parameter instead.
     */
    private Context context;
    /**
     * Read once from ScreenMetrics at construction; both bind methods reuse these values, so a row
     * keeps the scale it was built with.
     */
    private double widthScale, heightScale;

    /**
     * A width or height of 0 means the default 618 x 163 design size; for example, with widthScale
     * 0.5 the width becomes (int)(618 * 0.5) = 309 px. The boolean selects explicit sizing (true)
     * or match-parent width with a fixed height (false).
     */
    public RewardItemView(Context context, boolean isAbsListView, int widthLayout, int heightLayout) {
        super(context);
        this.context = context;
        widthScale = ScreenMetrics.getWidthScale();
        heightScale = ScreenMetrics.getHeightScale();
        if(widthLayout == 0){
            widthLayout = (int)(618* widthScale);
        }
        if(heightLayout == 0) {
            heightLayout = (int)(163* heightScale);
        }

        LinearLayout mainLayout = new LinearLayout(this.context);
        // Explicit sizing uses the given width and height; otherwise the width matches the parent
        // and the height is forced to 163 scaled, ignoring any height passed in.
        if(isAbsListView) {
            FrameLayout.LayoutParams mainLayoutParam = new FrameLayout.LayoutParams(widthLayout, heightLayout);
            mainLayoutParam.gravity = Gravity.TOP;
            mainLayout.setLayoutParams(mainLayoutParam);
        } else {
            FrameLayout.LayoutParams mainLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)(163* heightScale));
            // heightLayout is overwritten here so that the icon frame below gets the same height
            // as the row in this mode.
            heightLayout = (int)(163* heightScale);
            mainLayout.setLayoutParams(mainLayoutParam);
        }

        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setId(ID_REWARD_ITEM_VIEW);

        LinearLayout contentLayout = new LinearLayout(this.context);
        if(isAbsListView) {
            // Content height is the row height minus the 2-unit divider, so content plus divider
            // exactly fill the vertical layout; at heightScale 1 and height 163 this gives 161 +
            // 2.
            LinearLayout.LayoutParams contentLayoutParam = new LinearLayout.LayoutParams(widthLayout, heightLayout - (int)(2* heightScale));
            contentLayout.setLayoutParams(contentLayoutParam);
        } else {
            // 161 is 163 minus the 2-unit divider, matching the explicit-size arithmetic above.
            LinearLayout.LayoutParams contentLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(161* heightScale));
            contentLayout.setLayoutParams(contentLayoutParam);
        }
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setId(ID_CONTENT_LAYOUT);

        FrameLayout itemIconLayout = new FrameLayout(this.context);
        // The icon frame is 148 units wide and as tall as the row; its right gap is 22 units with
        // explicit sizing and 24 otherwise.
        itemIconLayout.setLayoutParams(new LinearLayout.LayoutParams((int)(148* widthScale), heightLayout));
        ((LinearLayout.LayoutParams)itemIconLayout.getLayoutParams()).rightMargin = isAbsListView?(int)(22* widthScale):(int)(24* widthScale);

        // The 124-unit icon sits 24 units from the left, so 24 + 124 fills the 148-unit frame
        // exactly; both sides are scaled by widthScale to keep the icon square.
        RoundImageView itemIcon = new RoundImageView(this.context, (int)(20* widthScale));
        FrameLayout.LayoutParams itemIconParms = new FrameLayout.LayoutParams((int)(124* widthScale), (int)(124* widthScale));
        itemIconParms.leftMargin = (int)(24* widthScale);
        itemIconParms.gravity = Gravity.CENTER_VERTICAL;
        itemIcon.setLayoutParams(itemIconParms);
        itemIcon.setId(ID_ICON);
        itemIconLayout.addView(itemIcon);

        // The 74-unit overlay spans 48 to 122 horizontally, close to centred on the icon's 24 to
        // 148 span; bindOffer shows it only for certain ad types.
        ImageView itemIconBg = new ImageView(this.context);
        FrameLayout.LayoutParams itemIconBgParams = new FrameLayout.LayoutParams((int)(74* widthScale), (int)(74* widthScale));
        itemIconBgParams.leftMargin = (int)(48* widthScale);
        itemIconBgParams.gravity = Gravity.CENTER_VERTICAL;
        itemIconBg.setLayoutParams(itemIconBgParams);
        itemIconBg.setId(ID_ICON_BG);
        itemIconLayout.addView(itemIconBg);

        // Added last to the frame so it draws above the icon and the overlay; it is pinned to the
        // top-left corner and is hidden or shown per campaign in bindOffer.
        ImageView badge = new ImageView(this.context);
        FrameLayout.LayoutParams badgeParam = new FrameLayout.LayoutParams((int)(80* widthScale),(int)(80* heightScale));
        badgeParam.gravity = Gravity.LEFT;
        badge.setLayoutParams(badgeParam);
        badge.setId(ID_BADGE);
        itemIconLayout.addView(badge);

        contentLayout.addView(itemIconLayout);

        LinearLayout itemInfoLayout = new LinearLayout(this.context);
        // Zero width with weight 1 makes this column take whatever horizontal space the icon frame
        // and the reward column leave.
        itemInfoLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        itemInfoLayout.setOrientation(LinearLayout.VERTICAL);
        itemInfoLayout.setGravity(Gravity.CENTER_VERTICAL);
        itemInfoLayout.setId(ID_INFO_LAYOUT);

        TextView itemTitle = new TextView(this.context);
        LinearLayout.LayoutParams itemTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemTitleParams.bottomMargin = (int)(10* heightScale);
        itemTitle.setLayoutParams(itemTitleParams);
        itemTitle.setId(ID_TITLE_VIEW);
        // The title is capped at two lines, and a text scale of 0.9 narrows the glyphs so more
        // text fits across.
        itemTitle.setMaxLines(2);
        itemTitle.setTextScaleX(0.9f);

        itemInfoLayout.addView(itemTitle);

        LinearLayout itemSubtitleLayout = new LinearLayout(this.context);
        itemSubtitleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        itemSubtitleLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemSubtitleLayout.setGravity(Gravity.CENTER_VERTICAL);

        // A fixed 110 x 40 text badge that sits to the left of the subtitle; the subtitle gets
        // weight 1 and takes the rest of the line.
        TextView badge2Tv = new TextView(this.context);
        LinearLayout.LayoutParams badgeParam2 = new LinearLayout.LayoutParams((int)(110* widthScale),(int)(40* heightScale));
        badgeParam2.rightMargin = (int)(10* widthScale);
        badge2Tv.setLayoutParams(badgeParam2);
        badge2Tv.setId(ID_BADGE_2_VIEW);
        badge2Tv.setSingleLine();
        badge2Tv.setIncludeFontPadding(false);
        badge2Tv.setGravity(Gravity.CENTER);

        itemSubtitleLayout.addView(badge2Tv);

        TextView itemSubtitle = new TextView(this.context);
        itemSubtitle.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        itemSubtitle.setId(ID_SUBTITLE_VIEW);
        itemSubtitle.setIncludeFontPadding(false);
        itemSubtitle.setMaxLines(2);

        itemSubtitleLayout.addView(itemSubtitle);

        itemInfoLayout.addView(itemSubtitleLayout);

        contentLayout.addView(itemInfoLayout);

        // The reward column is a fixed 142 units wide; only its right margin differs between the
        // two modes (19 versus 28 units).
        LinearLayout rewardLabelLayout = new LinearLayout(this.context);
        if(isAbsListView) {
            LinearLayout.LayoutParams rewardLabelLayoutParams = new LinearLayout.LayoutParams((int)(142* widthScale), LinearLayout.LayoutParams.WRAP_CONTENT);
            rewardLabelLayoutParams.leftMargin = (int)(15* widthScale);
            rewardLabelLayoutParams.rightMargin = (int)(19* widthScale);
            rewardLabelLayout.setLayoutParams(rewardLabelLayoutParams);
        } else {
            LinearLayout.LayoutParams rewardLabelLayoutParams = new LinearLayout.LayoutParams((int)(142* widthScale), LinearLayout.LayoutParams.WRAP_CONTENT);
            rewardLabelLayoutParams.leftMargin = (int)(15* widthScale);
            rewardLabelLayoutParams.rightMargin = (int)(28* widthScale);
            rewardLabelLayout.setLayoutParams(rewardLabelLayoutParams);
        }

        rewardLabelLayout.setOrientation(LinearLayout.VERTICAL);
        rewardLabelLayout.setGravity(Gravity.CENTER_VERTICAL);
        rewardLabelLayout.setId(ID_LABEL_LAYOUT);

        // The reward button is the same 142-unit width as its column and 64 units tall, with text
        // centred.
        TextView firstBtn = new TextView(this.context);
        LinearLayout.LayoutParams firstBtnParam = new LinearLayout.LayoutParams((int)(142* widthScale), (int)(64* heightScale));
        firstBtn.setLayoutParams(firstBtnParam);
        firstBtn.setId(ID_FIRST_BTN_VIEW);
        firstBtn.setGravity(Gravity.CENTER);

        rewardLabelLayout.addView(firstBtn);

        contentLayout.addView(rewardLabelLayout);
        mainLayout.addView(contentLayout);

        // A 2-unit light divider closes the row; its colour is switched between grey and white in
        // bindOffer.
        ImageView lineImg = new ImageView(this.context);
        lineImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(2* heightScale)));
        lineImg.setBackgroundColor(Color.parseColor("#eeeeee"));
        lineImg.setId(ID_LINE_IMG_VIEW);
        mainLayout.addView(lineImg);

        addView(mainLayout);

        //colorbar
        ImageView colorBar = new ImageView(this.context);
        // The top margin of 163 places the 6-unit bar directly under the 163-unit row; it starts
        // hidden and bindOffer makes it visible.
        FrameLayout.LayoutParams colorBarParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)(6* heightScale));
        colorBarParam.topMargin = (int)(163* heightScale);
        colorBar.setLayoutParams(colorBarParam);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
        // nothing here catches it, so a bad theme colour fails construction.
        colorBar.setBackgroundColor(Color.parseColor(StyleConfig.getInstance().getColorString("OFFERWALL_THEME_COLOR")));
        colorBar.setVisibility(GONE);
        colorBar.setId(ID_COLOR_BAR);


        //bottom bar
        ImageView bottomBar = new ImageView(this.context);
        FrameLayout.LayoutParams bottomBarParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)(16*heightScale));
        // The top margin of 169 is 163 + 6, which puts this 16-unit bar just under the color bar.
        bottomBarParam.topMargin = (int)(169 * heightScale);
        bottomBar.setLayoutParams(bottomBarParam);
        bottomBar.setBackgroundColor(Color.parseColor("#eeeeee"));
        bottomBar.setVisibility(GONE);
        bottomBar.setId(ID_BOTTOM_BAR);

        // Both bars are added after the main layout, so the frame draws them on top of it.
        addView(colorBar);
        addView(bottomBar);
    }

    /**
     * Builds a row in match-parent mode with a wrap-content height; a topMargin of 0 leaves the
     * margin at its default.
     */
    public static RewardItemView createWithTopMargin(Context context, int topMargin) {
        RewardItemView view = new RewardItemView(context, false, 0, 0);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if(topMargin != 0) {
            lp.topMargin = topMargin;
        }
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * The landscape flag is also passed as the constructor's sizing mode, so portrait rows get
     * match-parent width with a fixed 163-unit height. Landscape rows get an explicit size, e.g.
     * widthScale 1.2 gives (int)(618 * 1.2) = 741 px. Tablets use 600 x 158 with the tablet scales
     * instead. absListView only chooses the layout-param class, which must match the kind of
     * parent the row is added to.
     */
    public static RewardItemView createForList(Context context, boolean landscape, boolean absListView, boolean tablet) {
        RewardItemView view;
        ViewGroup.LayoutParams lp;
        if(!landscape) {
            view = new RewardItemView(context, landscape, 0, 0);
            lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        } else {
            int itemWidth = (int) (618 * ScreenMetrics.getWidthScale());
            int itemHeight = (int) (163 * ScreenMetrics.getHeightScale());

            if (tablet) {
                itemWidth = (int) (600 * ScreenMetrics.getTabletWidthScale());
                itemHeight = (int) (158 * ScreenMetrics.getTabletHeightScale());
            }

            view = new RewardItemView(context, landscape, itemWidth, itemHeight);
            if (absListView) {
                lp = new AbsListView.LayoutParams(itemWidth, itemHeight);
            } else {
                lp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            }
        }
        view.setLayoutParams(lp);
        return view;

    }

    /**
     * Restyles a row built by this class from one campaign. It does nothing when offerInfo is
     * null. Any exception (a child not found, a bad colour string) is caught and printed, which
     * can leave the row partly updated. Sizes come from this instance's scale fields, not from v.
     */
    public void bindOffer(View v, Context context, CampaignModel  offerInfo, boolean landscape) {
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        if(offerInfo != null) {
            try {
                // Base text sizes in design units; each is passed to applyTextStyle together with
                // heightScale, and some are adjusted below by ad state or tablet scale.
                int iconTextSize = 27;
                int firstBtnTextSize = 28;
                int badgeTextSize = 23;
                int subtitleTextSize = 21;

                //client info
                String icon = offerInfo.getIconUrl();
                String name = offerInfo.getName();
                String reward = offerInfo.getReward();
                int aos_ad_type = offerInfo.getAdType();
                String key = offerInfo.getCampaignKey();
                int ribbonTexTFlag = offerInfo.getRibbonFlag();

                //versioning
                CampaignLabels mCampaignLabelsHelper =  CampaignLabels.getInstance(context);
                boolean isEndDateEmpty = offerInfo.isEndDateEmpty(); //end_date
                int isSoonOpenFlag = offerInfo.getSoonOpenFlag();
                String soonOpenDesc = offerInfo.getSoonOpenDescription();


                LinearLayout rewardItemContentLayout = (LinearLayout) v.findViewById(ID_CONTENT_LAYOUT);
                RoundImageView offerIcon = (RoundImageView) v.findViewById(ID_ICON); //icon
                ImageView offerIconBg = (ImageView) v.findViewById(ID_ICON_BG); //icon
                LinearLayout rewardItemInfoLayout = (LinearLayout) v.findViewById(ID_INFO_LAYOUT);
                TextView offerTitle = (TextView) v.findViewById(ID_TITLE_VIEW); //title
                TextView offerSubTitleView = (TextView) v.findViewById(ID_SUBTITLE_VIEW); // subtitle
                TextView firstBtn = (TextView) v.findViewById(ID_FIRST_BTN_VIEW); //first button
                ImageView offerBadge = (ImageView) v.findViewById(ID_BADGE); //badge img
                TextView offerBadge2View = (TextView) v.findViewById(ID_BADGE_2_VIEW); //badge text

                //top bar
                ImageView colorBar = (ImageView) v.findViewById(ID_COLOR_BAR);

                //bottom bar
                ImageView bottomBar = (ImageView) v.findViewById(ID_BOTTOM_BAR);
                ImageView lineIcon = (ImageView) v.findViewById(ID_LINE_IMG_VIEW);
                //first button create
                GradientDrawable firstBtnNormalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
                firstBtnNormalDrawable.setShape(GradientDrawable.RECTANGLE);
                int arcValue = (int) (20 * widthScale);
                firstBtnNormalDrawable.setCornerRadius(arcValue);
                firstBtnNormalDrawable.setGradientType(GradientDrawable.RECTANGLE);
                firstBtnNormalDrawable.setStroke(1, Color.parseColor(StyleConfig.getInstance().getColorString("REWARD_VIEW_LINE_COLOR")));

                GradientDrawable firstBtnCheckedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{StyleConfig.getInstance().getColor("REWARD_VIEW_LINE_COLOR"), StyleConfig.getInstance().getColor("REWARD_VIEW_LINE_COLOR")});
                firstBtnCheckedDrawable.setShape(GradientDrawable.RECTANGLE);
                firstBtnCheckedDrawable.setCornerRadius(arcValue);
                firstBtnCheckedDrawable.setGradientType(GradientDrawable.RECTANGLE);
                firstBtnCheckedDrawable.setStroke(1, Color.parseColor(StyleConfig.getInstance().getColorString("REWARD_VIEW_LINE_COLOR")));


                // Badge text, text colour and fill colour are all chosen from the ad type through
                // BadgeStyles.
                int labelTextColor = BadgeStyles.getLabelTextColor(aos_ad_type);
                int labelBgColor = BadgeStyles.getLabelBackgroundColor(aos_ad_type);
                String labelTxt = BadgeStyles.getLabelText(mCampaignLabelsHelper, aos_ad_type);

                //badge create
                GradientDrawable badgeBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{labelBgColor, labelBgColor});
                badgeBackground.setShape(GradientDrawable.RECTANGLE);
                badgeBackground.setCornerRadius((int) (heightScale * 18));
                badgeBackground.setGradientType(GradientDrawable.RECTANGLE);
                badgeBackground.setStroke(1, Color.parseColor("#ffffff"));

                // coming_soon badge create
                GradientDrawable comingSoonBadgeBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
                comingSoonBadgeBackground.setShape(GradientDrawable.RECTANGLE);
                comingSoonBadgeBackground.setCornerRadius((int) (heightScale * 20));
                comingSoonBadgeBackground.setGradientType(GradientDrawable.RECTANGLE);
                comingSoonBadgeBackground.setStroke(1, Color.parseColor(StyleConfig.getInstance().getColorString("COMING_SOON_BADGE_LINE_COLOR")));

                // coming_soon button create
                GradientDrawable comingSoonFirstBtnBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
                comingSoonFirstBtnBackground.setShape(GradientDrawable.RECTANGLE);
                comingSoonFirstBtnBackground.setCornerRadius((int) (20 * widthScale));
                comingSoonFirstBtnBackground.setGradientType(GradientDrawable.RECTANGLE);
                comingSoonFirstBtnBackground.setStroke(2, Color.parseColor(StyleConfig.getInstance().getColorString("REWARD_VIEW_LINE_COLOR")));

                //icon 다운로드 보여주기
                ImageDownloader.download(context, icon, offerIcon, (int) (128 * widthScale), (int) (128 * widthScale), null);

                rewardItemInfoLayout.setBackgroundColor(Color.TRANSPARENT);
                rewardItemContentLayout.setBackgroundColor(Color.parseColor("#ffffff"));

                BadgeStyles.applyTextStyle(offerTitle, name, iconTextSize, Typeface.NORMAL, Color.parseColor("#495057"), null, 0, 2, TextUtils.TruncateAt.END, true, heightScale);

                // The subtitle is hidden first because rows are reused; only the end-date-empty
                // branch below makes it visible again.
                offerSubTitleView.setVisibility(View.GONE);

                // When the tablet width scale exceeds the phone width scale, badge text shrinks by
                // 3 and subtitle text by 2. The subtitle adjustment is applied here and again when
                // the subtitle is styled, so 21 becomes 19 here and 17 is passed on.
                int platformDependentTextAdjustNegative = 0;
                int platformDependentTextAdjustOne = 0;
                if (ScreenMetrics.getTabletWidthScale() > ScreenMetrics.getWidthScale()) {
                    platformDependentTextAdjustOne = -3;

                    platformDependentTextAdjustNegative = -2;
                    subtitleTextSize = subtitleTextSize + platformDependentTextAdjustNegative;
                }
                // Ad types 16, 26 and 27 show a play image over the icon. Every other type hides
                // it explicitly so a reused row does not keep an overlay from an earlier campaign.
                switch (aos_ad_type) {
                    case 16:
                    case 26:
                    case 27:
                        offerIconBg.setVisibility(View.VISIBLE);
                        AssetImageLoader.loadImage(context, "com/igaworks/adpopcorn/res/ic_play.png", offerIconBg, false);
                        break;
                    default:
                        offerIconBg.setVisibility(View.GONE);
                        break;
                }

                // Only types 7, 23 and 25 consult the stored participation flag for this campaign
                // key (default false). When it is set, the reward text is replaced by the matching
                // participated label.
                boolean isParticipationCampaignKey = false;

                if (aos_ad_type == 7 || aos_ad_type == 23) {
                    isParticipationCampaignKey = ParticipationStore.getInstance().getBoolean(context, "participateFlag", key, false);
                    if (isParticipationCampaignKey) {
                        reward = mCampaignLabelsHelper.retentionParticipatedText;
                    }
                }

                if (aos_ad_type == 25) {
                    isParticipationCampaignKey = ParticipationStore.getInstance().getBoolean(context, "participateFlag", key, false);
                    if (isParticipationCampaignKey) {
                        reward = mCampaignLabelsHelper.gameKeyParticipatedText;
                    }
                }

                // A participated campaign shows its label padded with spaces at size 28, in the
                // checked text colour, on the filled checked background.
                if (isParticipationCampaignKey) {
                    firstBtnTextSize = 28;
                    BadgeStyles.applyTextStyle(firstBtn, " " + reward + " ", firstBtnTextSize, Typeface.NORMAL, Color.parseColor(StyleConfig.getInstance().getColorString("REWARD_VIEW_CHECKED_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END, true, heightScale);

                    firstBtn.setBackgroundDrawable(firstBtnCheckedDrawable);
                } else {

                    // Text size shrinks with reward length: 9 or more characters give 20, 7 or 8
                    // give 24, anything shorter gives 28. For example, a 7-character reward is
                    // drawn at 24.
                    if (reward != null && reward.length() != 0) {
                        firstBtnTextSize = 28;
                        if (reward != null && reward.length() >= 9) {
                            firstBtnTextSize = 20;
                        } else if (reward != null && reward.length() >= 7) {
                            firstBtnTextSize = 24;
                        }

                        BadgeStyles.applyTextStyle(firstBtn, reward, firstBtnTextSize, Typeface.NORMAL, Color.parseColor(StyleConfig.getInstance().getColorString("REWARD_VIEW_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END, true, heightScale);
                        firstBtn.setBackgroundDrawable(firstBtnNormalDrawable);
                    } else {
                        // A null or empty reward gets empty text and no background, so no button
                        // outline is drawn.
                        firstBtnTextSize = 24;
                        BadgeStyles.applyTextStyle(firstBtn, "", firstBtnTextSize, Typeface.NORMAL, Color.parseColor(StyleConfig.getInstance().getColorString("REWARD_VIEW_CHECKED_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END, true, heightScale);
                        firstBtn.setBackgroundDrawable(null);
                    }
                }

                // With an end date present, the type label is shown on its coloured badge. Labels
                // longer than 9 characters are then overridden to 18 * heightScale px, e.g. 27 px
                // at heightScale 1.5.
                if (!isEndDateEmpty) {
                    BadgeStyles.applyTextStyle(offerBadge2View, labelTxt, badgeTextSize, Typeface.NORMAL, labelTextColor, null, 0, 1, TextUtils.TruncateAt.END, false, heightScale);

                    if (labelTxt != null && labelTxt.length() > 9) {
                        offerBadge2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (18 * heightScale));

                    }
                    offerBadge2View.setBackgroundDrawable(badgeBackground);
                    lineIcon.setBackgroundColor(Color.parseColor("#eeeeee"));
                    // Clears any dimming left from a previous bind in the not-open branch, since
                    // rows are reused.
                    offerIcon.clearColorFilter();
                } else {
                    // With no end date, the campaign is shown as not yet open. A soon-open flag of
                    // 1 picks the coming-soon label and anything else the not-open label; both
                    // show the soon-open description as the subtitle.
                    if (isSoonOpenFlag == 1) {
                        BadgeStyles.applyTextStyle(offerBadge2View, mCampaignLabelsHelper.comingSoonText, badgeTextSize + platformDependentTextAdjustOne, Typeface.NORMAL, Color.parseColor(StyleConfig.getInstance().getColorString("COMING_SOON_BADGE_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END, false, heightScale);
                        BadgeStyles.applyTextStyle(offerSubTitleView, soonOpenDesc, subtitleTextSize + platformDependentTextAdjustNegative, Typeface.NORMAL, Color.parseColor(StyleConfig.getInstance().getColorString("COMING_SOON_BADGE_TEXT_COLOR")), null, 0, 2, TextUtils.TruncateAt.END, false, heightScale);
                    } else {
                        BadgeStyles.applyTextStyle(offerBadge2View, mCampaignLabelsHelper.notOpenText, badgeTextSize + platformDependentTextAdjustOne, Typeface.NORMAL, Color.parseColor(StyleConfig.getInstance().getColorString("COMING_SOON_BADGE_TEXT_COLOR")), null, 0, 1, TextUtils.TruncateAt.END, false, heightScale);
                        BadgeStyles.applyTextStyle(offerSubTitleView, soonOpenDesc, subtitleTextSize + platformDependentTextAdjustNegative, Typeface.NORMAL, Color.parseColor(StyleConfig.getInstance().getColorString("COMING_SOON_BADGE_TEXT_COLOR")), null, 0, 2, TextUtils.TruncateAt.END, false, heightScale);
                    }
                    offerBadge2View.setBackgroundDrawable(comingSoonBadgeBackground);
                    offerSubTitleView.setVisibility(View.VISIBLE);

                    // Set after the reward block above, so this outline replaces whichever button
                    // background that block chose; moving it earlier would let the reward styling
                    // win.
                    firstBtn.setBackgroundDrawable(comingSoonFirstBtnBackground);

                    // The divider turns white in this state instead of the usual grey.
                    lineIcon.setBackgroundColor(Color.parseColor("#ffffff"));
                    // Tints the icon with a mostly transparent black through SRC_ATOP, so the icon
                    // appears slightly dimmed while the campaign is not open.
                    offerIcon.setColorFilter(0x1a000000, mMode);
                }

                // Every bind shows the color bar and hides the bottom bar. In landscape the color
                // bar is also reset to 6 units tall at a 163-unit top margin, the same values the
                // constructor used.
                colorBar.setVisibility(View.VISIBLE);
                if(landscape) {
                    bottomBar.setVisibility(View.GONE);
                    FrameLayout.LayoutParams colorBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)(6* heightScale));
                    colorBarParams.topMargin = (int)(163* heightScale);

                    colorBar.setLayoutParams(colorBarParams);
                } else {
                    bottomBar.setVisibility(View.GONE);
                    FrameLayout.LayoutParams colorBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)(16* heightScale));
                    colorBarParams.topMargin = (int)(169 * heightScale);
                }

                // Ribbon flags 1, 2 and 3 load the new, hot and end badge assets into the corner
                // badge. Any other value hides it, clearing a badge left from a previous campaign.
                if (ribbonTexTFlag == 1) {
                    offerBadge.setVisibility(View.VISIBLE);
                    AssetImageLoader.loadImage(context, "com/igaworks/adpopcorn/res/badge_new.png", offerBadge, false);
                } else if (ribbonTexTFlag == 2) {
                    offerBadge.setVisibility(View.VISIBLE);
                    AssetImageLoader.loadImage(context, "com/igaworks/adpopcorn/res/badge_hot.png", offerBadge, false);
                } else if (ribbonTexTFlag == 3) {
                    offerBadge.setVisibility(View.VISIBLE);
                    AssetImageLoader.loadImage(context, "com/igaworks/adpopcorn/res/badge_end.png", offerBadge, false);
                } else {
                    offerBadge.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reloads only the icon, using the context stored at construction and the same 128-unit
     * request size as bindOffer. It does nothing for a null model, and any exception is caught and
     * printed.
     */
    public void bindIcon(View v, CampaignModel offerInfo) {
        if(offerInfo != null) {
            try {
                String icon = offerInfo.getIconUrl();
                RoundImageView offerIcon = (RoundImageView) v.findViewById(ID_ICON);
                ImageDownloader.download(context, icon, offerIcon, (int) (128 * widthScale), (int) (128 * widthScale), null);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
