/*
 * Subscription screen: it loads the monthly subscription's details and prices through BillingUtil,
 * shows them, and starts a purchase from the stored details when the buy button is tapped. The
 * screen closes once BillingUtil.eventSubscribe emits true, so a purchase completed through
 * BillingUtil ends the flow. The other buttons close the screen, open the terms or privacy page in
 * ProtocolActivity, or ask BillingUtil to recheck purchases.
 */
package com.lanmetor.androidsimplevpn.app.subscribe

import android.content.Intent
import android.os.Bundle
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails
import com.lanmetor.androidsimplevpn.app.base.BaseActivity
import com.lanmetor.androidsimplevpn.app.setting.ProtocolActivity
import com.lanmetor.androidsimplevpn.app.util.BillingUtil
import com.lanmetor.androidsimplevpn.databinding.ActivitySimpleSubscribeNewBinding

class SimpleSubscribeActivity : BaseActivity<ActivitySimpleSubscribeNewBinding>() {

    /**
     * Both detail fields stay null until a querySubsProducts callback finds the "simplevpn_1m_1"
     * product, and only one of the two kinds is needed to buy.
     */
    private var mSkuMonthDetails: SkuDetails? = null
    private var mProductMonthDetails: ProductDetails? = null

    override fun findBinding(): ActivitySimpleSubscribeNewBinding {
        return ActivitySimpleSubscribeNewBinding.inflate(layoutInflater)
    }

    override fun init(savedInstanceState: Bundle?) {
        BillingUtil.eventSubscribe.observe(this) { aBoolean: Boolean ->
            if (aBoolean) {
                finish()
            }
        }
        binding?.apply {
            closeFl.setOnClickListener {
                finish()
            }
            serviceTerms.setOnClickListener {
                val intent = Intent(this@SimpleSubscribeActivity, ProtocolActivity::class.java)
                intent.putExtra("url", "https://app-site.example/terms")
                startActivity(intent)
            }
            privacyAgreement.setOnClickListener {
                val intent = Intent(this@SimpleSubscribeActivity, ProtocolActivity::class.java)
                intent.putExtra("url", "https://app-site.example/privacy")
                startActivity(intent)
            }
            resumePurchase.setOnClickListener {
                BillingUtil.queryPurchasesStatus()
            }
            clickTv.setOnClickListener {
                // ProductDetails wins over SkuDetails when both are set; with neither loaded yet,
                // the tap does nothing.
                if (mProductMonthDetails!=null) {
                    BillingUtil.subscribe(mProductMonthDetails!!,this@SimpleSubscribeActivity)
                } else if (mSkuMonthDetails!=null) {
                    BillingUtil.subscribe(mSkuMonthDetails!!,this@SimpleSubscribeActivity)
                }
            }
        }
        //查询商品
        BillingUtil.querySubsProducts({
            //订阅
            it?.forEach {
                if (it != null) {
                    // This callback receives ProductDetails, and only subscription-type entries
                    // with the monthly id set the old and current price texts.
                    if (BillingClient.ProductType.SUBS == it.productType) {
                        //月
                        if ("simplevpn_1m_1" == it.productId) {
                            binding?.oldPriceTv?.text = BillingUtil.getOldPrice(it)
                            binding?.nowMonthTv?.text = BillingUtil.getNowPrice(it)
                            mProductMonthDetails = it
                        }
                    }
                }
            }
        },
            {
                //订阅
                it?.forEach {
                    // This callback handles SkuDetails the same way, matched by sku with no type
                    // check; if both callbacks fire, the price text from the later one stays on
                    // screen.
                    if (it != null) {
                        //月
                        if ("simplevpn_1m_1" == it.sku) {
                            binding?.nowMonthTv?.text = BillingUtil.getNowPrice(it)
                            binding?.oldPriceTv?.text = BillingUtil.getOldPrice(it)
                            mSkuMonthDetails = it
                        }
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
    }
}
