/*
 * Fills the texts and visibilities of a VipPurchasePresenter's views, or starts a purchase query,
 * depending on mode. Mode 0 reads the presenter's ConfigResponse and branches in four steps: first
 * on isShowtrial (0, 2, or any other value), then on whether the view's vip state is TRUE, then on
 * whether BillingManager returns a product for purchaseDate, and finally on a UserPrefs
 * subscribe-upgrade status of 1. Any other mode asks BillingManager for purchases asynchronously,
 * with a MultiCallback built on the presenter. Each view is null-checked before use, so a missing
 * view is simply skipped.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.bean.ConfigResponse;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

import java.util.Arrays;
import java.util.Locale;

import app.billing.BillingManager;
import app.export2.UserPrefs;
import kotlin.jvm.internal.Intrinsics;
import app.premium.MultiCallback;
import billing.model.Product;

public final class VipTrialTextUpdater implements Runnable {
    /**
     * Chooses the work done in run: 0 updates the texts, and every other value starts the purchase
     * query.
     */
    public final int mode;
    /**
     * Presenter whose config, purchaseDate, secondPrice and views are read here; the runnable
     * holds it until it runs.
     */
    public final VipPurchasePresenter owner;

    public VipTrialTextUpdater(VipPurchasePresenter vipPurchasePresenter, int i) {
        this.mode = i;
        this.owner = vipPurchasePresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (mode) {
            case 0:
                {
                    // Fills the trial and price texts according to the configured trial mode
                    VipPurchasePresenter vipPurchasePresenter = this.owner;
                    ConfigResponse configResponse = vipPurchasePresenter.config;
                    // With a null config, mode 0 returns without touching any view.
                    if (configResponse != null) {
                        int isShowtrial = configResponse.isShowtrial;
                        // isShowtrial 0 goes to the last branch, which does no product lookup. A
                        // value of 2 takes the branch that adds a trailing number to the price.
                        // Every other value, for example 1 or 3, takes the plain trial branch.
                        if (isShowtrial != 0) {
                            if (isShowtrial != 2) {
                                VipBuyView vipBuyView = (VipBuyView) vipPurchasePresenter.getView();
                                // Counts as vip only when the view exists and getVipState equals
                                // Boolean.TRUE; a null view, a null state or FALSE all take the
                                // non-vip branch.
                                if (vipBuyView != null ? Intrinsics.areEqual(vipBuyView.getVipState(), Boolean.TRUE) : false) {
                                    Product product = BillingManager.getInstance().querySku(vipPurchasePresenter.purchaseDate);
                                    // Without a product, the description is cleared to an empty
                                    // string instead of showing a price.
                                    if (product != null) {
                                        String price = product.price;
                                        // secondPrice is the format pattern, and the product price
                                        // is its only argument; a pattern "%s/year" with price
                                        // "$9.99" gives "$9.99/year".
                                        String priceText = String.format(Locale.getDefault(), vipPurchasePresenter.secondPrice,
                                                Arrays.copyOf(new Object[]{price}, 1));
                                        TextView descriptionView = vipPurchasePresenter.getDescriptionView();
                                        if (descriptionView != null) {
                                            // An upgrade status of 1 shows no_charge_during_trial
                                            // in place of the formatted price.
                                            descriptionView.setText(UserPrefs.getSubscribeUpgradeStatus(vipPurchasePresenter.getActivity()) == 1
                                                    ? vipPurchasePresenter.getString(R.string.no_charge_during_trial) : priceText);
                                        }
                                    } else {
                                        TextView descriptionView = vipPurchasePresenter.getDescriptionView();
                                        if (descriptionView != null) {
                                            descriptionView.setText("");
                                        }
                                    }
                                    // The button gets buildTrialText whether or not a product was
                                    // found.
                                    TextView buttonView = vipPurchasePresenter.getSubscribeButtonView();
                                    if (buttonView != null) {
                                        buttonView.setText(vipPurchasePresenter.buildTrialText());
                                    }
                                } else {
                                    TextView descriptionView = vipPurchasePresenter.getDescriptionView();
                                    if (descriptionView != null) {
                                        // 0 is View.VISIBLE, so the description is shown even if
                                        // an earlier run hid it.
                                        descriptionView.setVisibility(0);
                                    }
                                    Product product = BillingManager.getInstance().querySku(vipPurchasePresenter.purchaseDate);
                                    if (product != null) {
                                        String price = product.price;
                                        String priceText = String.format(Locale.getDefault(), vipPurchasePresenter.secondPrice,
                                                Arrays.copyOf(new Object[]{price}, 1));
                                        // With status 1 the price moves into priceView, which is
                                        // made visible, and the container gets the promotion
                                        // background; with any other status the description holds
                                        // the price.
                                        if (UserPrefs.getSubscribeUpgradeStatus(vipPurchasePresenter.getActivity()) == 1) {
                                            TextView descriptionView1 = vipPurchasePresenter.getDescriptionView();
                                            if (descriptionView1 != null) {
                                                descriptionView1.setText(vipPurchasePresenter.getString(R.string.no_charge_during_trial));
                                            }
                                            TextView priceView = vipPurchasePresenter.getPriceView();
                                            if (priceView != null) {
                                                priceView.setText(priceText);
                                            }
                                            TextView priceView1 = vipPurchasePresenter.getPriceView();
                                            if (priceView1 != null) {
                                                priceView1.setVisibility(0);
                                            }
                                            View containerView = vipPurchasePresenter.getContainerView();
                                            if (containerView != null) {
                                                containerView.setBackgroundResource(R.drawable.selector_vip_buy_free_btn_promotion_new);
                                            }
                                        } else {
                                            TextView descriptionView1 = vipPurchasePresenter.getDescriptionView();
                                            if (descriptionView1 != null) {
                                                descriptionView1.setText(priceText);
                                            }
                                        }
                                    }
                                    // The title gets buildTrialText here whether or not a product
                                    // was found.
                                    String trialText = vipPurchasePresenter.buildTrialText();
                                    TextView titleView = vipPurchasePresenter.getTitleView();
                                    if (titleView != null) {
                                        titleView.setText(trialText);
                                    }
                                    // Repeats the status-1 step outside the product check, so even
                                    // without a product priceView is made visible, keeping
                                    // whatever text it already had, and the container gets the
                                    // promotion background.
                                    if (UserPrefs.getSubscribeUpgradeStatus(vipPurchasePresenter.getActivity()) == 1) {
                                        TextView priceView = vipPurchasePresenter.getPriceView();
                                        if (priceView != null) {
                                            priceView.setVisibility(0);
                                        }
                                        View containerView = vipPurchasePresenter.getContainerView();
                                        if (containerView != null) {
                                            containerView.setBackgroundResource(R.drawable.selector_vip_buy_free_btn_promotion_new);
                                        }
                                    }
                                    TextView buttonView = vipPurchasePresenter.getSubscribeButtonView();
                                    if (buttonView != null) {
                                        // The non-vip trial button always shows the fixed
                                        // free_trial_btn_text string.
                                        buttonView.setText(R.string.free_trial_btn_text);
                                    }
                                }
                            } else {
                                VipBuyView vipBuyView = (VipBuyView) vipPurchasePresenter.getView();
                                if (vipBuyView != null ? Intrinsics.areEqual(vipBuyView.getVipState(), Boolean.TRUE) : false) {
                                    Product product = BillingManager.getInstance().querySku(vipPurchasePresenter.purchaseDate);
                                    if (product != null) {
                                        String price = product.price;
                                        // In the isShowtrial 2 branch the pattern takes two
                                        // arguments: the price, then what extractTrailingNumber
                                        // returns for purchaseDate. A pattern "%s / %s" with
                                        // "$1.99" and 7 gives "$1.99 / 7".
                                        String priceText = String.format(Locale.getDefault(), vipPurchasePresenter.secondPrice,
                                                Arrays.copyOf(new Object[]{price,
                                                VideoCodecHelper.extractTrailingNumber(vipPurchasePresenter.purchaseDate)}, 2));
                                        TextView descriptionView = vipPurchasePresenter.getDescriptionView();
                                        if (descriptionView != null) {
                                            descriptionView.setText(priceText);
                                        }
                                    } else {
                                        TextView descriptionView = vipPurchasePresenter.getDescriptionView();
                                        if (descriptionView != null) {
                                            descriptionView.setText("");
                                        }
                                    }
                                    TextView buttonView = vipPurchasePresenter.getSubscribeButtonView();
                                    if (buttonView != null) {
                                        buttonView.setText(vipPurchasePresenter.buildTrialText());
                                    }
                                } else {
                                    // 0 is View.VISIBLE, so the description is shown again before
                                    // it is filled.
                                    TextView descriptionView = vipPurchasePresenter.getDescriptionView();
                                    if (descriptionView != null) {
                                        descriptionView.setVisibility(0);
                                    }
                                    Product product = BillingManager.getInstance().querySku(vipPurchasePresenter.purchaseDate);
                                    if (product != null) {
                                        String price = product.price;
                                        String priceText = String.format(Locale.getDefault(), vipPurchasePresenter.secondPrice,
                                                Arrays.copyOf(new Object[]{price,
                                                VideoCodecHelper.extractTrailingNumber(vipPurchasePresenter.purchaseDate)}, 2));
                                        TextView descriptionView1 = vipPurchasePresenter.getDescriptionView();
                                        if (descriptionView1 != null) {
                                            descriptionView1.setText(priceText);
                                        }
                                        TextView titleView = vipPurchasePresenter.getTitleView();
                                        if (titleView != null) {
                                            // The title format takes the same two values in the
                                            // opposite order: the trailing number first, then the
                                            // price.
                                            String perDayText = String.format(Locale.getDefault(),
                                                    vipPurchasePresenter.getString(R.string.string_vip_price_per_day),
                                                    Arrays.copyOf(new Object[]{VideoCodecHelper.extractTrailingNumber(vipPurchasePresenter.purchaseDate),
                                                    product.price}, 2));
                                            titleView.setText(perDayText);
                                        }
                                        // With status 1, priceView repeats the description's price
                                        // text and is made visible, and the container gets the
                                        // promotion background.
                                        if (UserPrefs.getSubscribeUpgradeStatus(vipPurchasePresenter.getActivity()) == 1) {
                                            TextView priceView = vipPurchasePresenter.getPriceView();
                                            if (priceView != null) {
                                                priceView.setText(priceText);
                                            }
                                            TextView priceView1 = vipPurchasePresenter.getPriceView();
                                            if (priceView1 != null) {
                                                priceView1.setVisibility(0);
                                            }
                                            View containerView = vipPurchasePresenter.getContainerView();
                                            if (containerView != null) {
                                                containerView.setBackgroundResource(R.drawable.selector_vip_buy_free_btn_promotion_new);
                                            }
                                        }
                                    } else {
                                        TextView priceView = vipPurchasePresenter.getPriceView();
                                        if (priceView != null) {
                                            // 4 is View.INVISIBLE, so priceView is hidden but
                                            // keeps its space when no product is found.
                                            priceView.setVisibility(4);
                                        }
                                    }
                                    TextView buttonView = vipPurchasePresenter.getSubscribeButtonView();
                                    if (buttonView != null) {
                                        // In this branch the non-vip button shows
                                        // string_vip_privilege_free, not the free-trial label.
                                        buttonView.setText(R.string.string_vip_privilege_free);
                                    }
                                }
                            }
                        } else {
                            VipBuyView vipBuyView = (VipBuyView) vipPurchasePresenter.getView();
                            if (vipBuyView != null ? Intrinsics.areEqual(vipBuyView.getVipState(), Boolean.TRUE) : false) {
                                TextView descriptionView = vipPurchasePresenter.getDescriptionView();
                                if (descriptionView != null) {
                                    // With isShowtrial 0 no product lookup happens here; the
                                    // description comes from buildPriceText(purchaseDate).
                                    descriptionView.setText(vipPurchasePresenter.buildPriceText(vipPurchasePresenter.purchaseDate));
                                }
                                TextView buttonView = vipPurchasePresenter.getSubscribeButtonView();
                                if (buttonView != null) {
                                    buttonView.setText(vipPurchasePresenter.buildTrialText());
                                }
                            } else {
                                TextView descriptionView = vipPurchasePresenter.getDescriptionView();
                                if (descriptionView != null) {
                                    // 8 is View.GONE, which removes the description from the
                                    // layout, while priceView below gets 4 (INVISIBLE) and keeps
                                    // its space.
                                    descriptionView.setVisibility(8);
                                }
                                TextView priceView = vipPurchasePresenter.getPriceView();
                                if (priceView != null) {
                                    priceView.setVisibility(4);
                                }
                                String buildPriceText = vipPurchasePresenter.buildPriceText(vipPurchasePresenter.purchaseDate);
                                TextView titleView = vipPurchasePresenter.getTitleView();
                                if (titleView != null) {
                                    // In the non-vip case the price text goes into the title,
                                    // because the description is gone.
                                    titleView.setText(buildPriceText);
                                }
                                TextView buttonView = vipPurchasePresenter.getSubscribeButtonView();
                                if (buttonView != null) {
                                    buttonView.setText(R.string.string_vip_privilege_free);
                                }
                            }
                        }
                    }
                    // Mode 0 returns here, including when config was null.
                    return;
                }
            default:
                {
                    VipPurchasePresenter vipPurchasePresenter = this.owner;
                    BillingManager billingManager = BillingManager.getInstance();
                    vipPurchasePresenter.getActivity();
                    // The query runs asynchronously, and the MultiCallback keeps the presenter so
                    // it can be reached when the results arrive.
                    billingManager.queryPurchasesAsync(new MultiCallback(vipPurchasePresenter));
                    return;
                }
        }
    }
}
