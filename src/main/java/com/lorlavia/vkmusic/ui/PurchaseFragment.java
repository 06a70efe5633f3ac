/*
 * Lets the user buy the premium SKU through Google Play in-app billing and records it in the
 * isPremiumAccount preference, which drives the checkbox and hides the buy button. The billing
 * processor is created after injection and becomes usable only once onBillingInitialized sets
 * isReady. Purchase results come back through onActivityResult and then the handler callbacks.
 */
package com.lorlavia.vkmusic.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.prefs.SUserManager_;
import com.lorlavia.vkmusic.rules.BaseFragment;
import com.lorlavia.vkmusic.rules.theme.views.JButtonView;
import com.lorlavia.vkmusic.utils.Constants;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_ads)
public class PurchaseFragment extends BaseFragment implements BillingProcessor.IBillingHandler {

    @Pref
    protected SUserManager_ userManagerPrefs;
    @ViewById(R.id.cbRemoveAds_FA)
    protected CheckBox isPremiumAccountCheckView;
    @ViewById(R.id.btnBuyPremium_FA)
    protected JButtonView btnBuyPremium;

    private BillingProcessor billingProcessor;
    /**
     * Set only by onBillingInitialized; buyPremium refuses to start until then.
     */
    private boolean isReady = false;

    @AfterInject
    protected void initBilling() {
        billingProcessor = new BillingProcessor(getContext(), Constants.getGoogleLicenseKey(), this);
    }

    @Override
    public String screenName() {
        return getString(R.string.menu_ads);
    }

    @AfterViews
    protected void initScreen() {
        // Both widgets mirror the stored flag: checked with the button hidden when premium,
        // unchecked with the button visible otherwise.
        isPremiumAccountCheckView.setChecked(userManagerPrefs.isPremiumAccount().get());
        btnBuyPremium.setVisibility(userManagerPrefs.isPremiumAccount().get() ? View.GONE : View.VISIBLE);
    }

    @Click(R.id.btnBuyPremium_FA)
    protected void buyPremium() {
        if (!BillingProcessor.isIabServiceAvailable(getContext()) || !isReady) {
            Toast.makeText(getContext(), R.string.app_ads_premium_acc_not_support, Toast.LENGTH_SHORT).show();
            return;
        }
        // Refreshes owned purchases from the store first, so an already-owned SKU is granted
        // without a new purchase; if that refresh fails, the purchase flow starts.
        if (billingProcessor.loadOwnedPurchasesFromGoogle() && billingProcessor.isPurchased(Constants.getPurchasePremiumSKU())) {
            successPurchaseAds();
        } else {
            // The result returns through onActivityResult, which leads to onProductPurchased or
            // onBillingError.
            billingProcessor.purchase(getActivity(), Constants.getPurchasePremiumSKU());
        }
    }

    private void successPurchaseAds() {
        // Persists the flag before updating the screen, so initScreen shows premium on later
        // visits.
        userManagerPrefs.edit().isPremiumAccount().put(true).apply();
        isPremiumAccountCheckView.setChecked(true);
        btnBuyPremium.setVisibility(View.GONE);
        Toast.makeText(getContext(), R.string.app_ads_premium_acc_success_buy, Toast.LENGTH_LONG).show();
    }

    private void failurePurchaseAds() {
        Toast.makeText(getContext(), R.string.app_ads_premium_acc_failure_buy, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requests the billing processor does not handle are passed to the base class.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Releases the billing connection before the fragment itself is destroyed.
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        Log.d("TAG", "onProductPurchased - " + productId);
        successPurchaseAds();
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // Only logs; restored history does not change the stored flag.
        Log.d("TAG", "onPurchaseHistoryRestored");
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.e("TAG", "onBillingError: " + errorCode);
        failurePurchaseAds();
    }

    @Override
    public void onBillingInitialized() {
        Log.d("TAG", "onBillingInitialized: " + true);
        isReady = true;
    }
}
