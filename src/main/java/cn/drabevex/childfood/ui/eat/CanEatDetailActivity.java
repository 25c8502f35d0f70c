/*
 * Shows one food material passed in the intent under "data". It fills in the title, picture and
 * alias, then four can-eat rows for pregnancy, after pregnancy, lactation and baby, each with an
 * icon and an HTML advice text. Features, buying tips and use tips come last. One code string per
 * group drives both the row's icon (getCanUseImg) and its label (getCanUseTitle): "-1" gives
 * cannot eat, "0" gives eat with care, and any other value gives can eat. A banner ad is loaded
 * into ad_layout as the last step of onCreate.
 */
package cn.drabevex.childfood.ui.eat;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.childfood.R;
import cn.drabevex.childfood.entity.Material;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

public class CanEatDetailActivity extends EasyActivity {
    private TitleBar mTitleBar;
    private ImageView mPic;
    private TextView mAlias;
    private TextView mCanUserPregnant;
    private TextView mProposalPregnant;
    private TextView mCanUserAfterPregnant;
    private TextView mProposalAfterPregnant;
    private TextView mCanUserLactation;
    private TextView mProposalLactation;
    private TextView mCanUserBaby;
    private TextView mProposalBaby;
    private TextView mFeatures;
    private TextView mBuyTips;
    private TextView mUseTips;

    private Material mFoodMaterial;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_can_eat_detail);
        activity.setNavigationBar(Color.WHITE, ViewFindUtils.findView(view, R.id.ad_layout), null);
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mPic = ViewFindUtils.findView(view, R.id.detail_pic);
        mAlias = ViewFindUtils.findView(view, R.id.detail_alias);
        mCanUserPregnant = ViewFindUtils.findView(view, R.id.detail_canUserPregnant);
        mProposalPregnant = ViewFindUtils.findView(view, R.id.detail_proposalPregnant);
        mCanUserAfterPregnant = ViewFindUtils.findView(view, R.id.detail_canUserAfterPregnant);
        mProposalAfterPregnant = ViewFindUtils.findView(view, R.id.detail_proposalAfterPregnant);
        mCanUserLactation = ViewFindUtils.findView(view, R.id.detail_canUserLactation);
        mProposalLactation = ViewFindUtils.findView(view, R.id.detail_proposalLactation);
        mCanUserBaby = ViewFindUtils.findView(view, R.id.detail_canUserBaby);
        mProposalBaby = ViewFindUtils.findView(view, R.id.detail_proposalBaby);
        mFeatures = ViewFindUtils.findView(view, R.id.detail_features);
        mBuyTips = ViewFindUtils.findView(view, R.id.detail_buyTips);
        mUseTips = ViewFindUtils.findView(view, R.id.detail_useTips);

        // getParcelableExtra returns null when the extra is missing, and the next line
        // dereferences the result, so callers must always pass a Material under "data", as
        // CanEatListActivity does.
        mFoodMaterial = getIntent().getParcelableExtra("data");
        mTitleBar.setTitle(mFoodMaterial.getTitle());
        // The default image is used both while the picture loads and when loading fails.
        GlideUtils.with(this).load(mFoodMaterial.getPic()).placeholder(R.drawable.image_default).error(R.drawable.image_default).into(mPic);

        mAlias.setText(mFoodMaterial.getAlias());
        // Each label joins the group name from resources with a verdict, and the icon on the next
        // line comes from the same code, so label and icon agree.
        mCanUserPregnant.setText(getCanUseTitle(getResources().getString(R.string.can_eat_item_yunfu), mFoodMaterial.getCanUserPregnant()));
        mCanUserPregnant.setCompoundDrawablesWithIntrinsicBounds(getCanUseImg(mFoodMaterial.getCanUserPregnant()), 0, 0, 0);
        mCanUserAfterPregnant.setText(getCanUseTitle(getResources().getString(R.string.can_eat_item_canfu), mFoodMaterial.getCanUserAfterPregnant()));
        mCanUserAfterPregnant.setCompoundDrawablesWithIntrinsicBounds(getCanUseImg(mFoodMaterial.getCanUserAfterPregnant()), 0, 0, 0);
        mCanUserLactation.setText(getCanUseTitle(getResources().getString(R.string.can_eat_item_puru), mFoodMaterial.getCanUserLactation()));
        mCanUserLactation.setCompoundDrawablesWithIntrinsicBounds(getCanUseImg(mFoodMaterial.getCanUserLactation()), 0, 0, 0);
        mCanUserBaby.setText(getCanUseTitle(getResources().getString(R.string.can_eat_item_yinger), mFoodMaterial.getCanUserBaby()));
        mCanUserBaby.setCompoundDrawablesWithIntrinsicBounds(getCanUseImg(mFoodMaterial.getCanUserBaby()), 0, 0, 0);

        // The advice fields are parsed as HTML, so tags in the text render as formatting instead
        // of appearing literally.
        mProposalPregnant.setText(Html.fromHtml(mFoodMaterial.getProposalPregnant()));
        mProposalAfterPregnant.setText(Html.fromHtml(mFoodMaterial.getProposalAfterPregnant()));
        mProposalLactation.setText(Html.fromHtml(mFoodMaterial.getProposalLactation()));
        mProposalBaby.setText(Html.fromHtml(mFoodMaterial.getProposalBaby()));
        mFeatures.setText(Html.fromHtml(mFoodMaterial.getFeatures()));
        mBuyTips.setText(Html.fromHtml(mFoodMaterial.getBuyTips()));
        mUseTips.setText(Html.fromHtml(mFoodMaterial.getUseTips()));
        mTitleBar.setLeftAction(new TitleBar.BackAction(this));
        // The ad container is found through the activity, and it is the same ad_layout view passed
        // to setNavigationBar at the start of onCreate.
        new AdPlus().loadBannerAd(activity, ViewFindUtils.findView(activity, R.id.ad_layout), null);
    }

    /**
     * Maps "-1" to ic_not and "0" to ic_warn; anything else, null included, falls through to
     * ic_suer.
     */
    private int getCanUseImg(String canUse) {
        if ("-1".equals(canUse)) {
            return R.drawable.ic_not;
        } else if ("0".equals(canUse)) {
            return R.drawable.ic_warn;
        } else {
            return R.drawable.ic_suer;
        }
    }

    /**
     * Any code other than "-1" or "0" is read as a month count, but the month suffix is added only
     * when the type text is exactly 婴儿. With code "6", that type gives 婴儿能吃(6个月+), while any other
     * type gives just type + 能吃.
     */
    private String getCanUseTitle(String type, String canUser) {
        if ("-1".equals(canUser)) {
            return type + "不能吃";
        } else if ("0".equals(canUser)) {
            return type + "慎吃";
        } else {
            if ("婴儿".equals(type)) {
                return type + "能吃(" + canUser + "个月+)";
            } else {
                return type + "能吃";
            }
        }
    }
}
