// Stand-in for the TalkingData analytics SDK: charges, reported to the log.
package com.tendcloud.tenddata;

/**
 * Only logs each charge here, whereas the real SDK reports it to TalkingData's analytics.
 */
public class TDGAVirtualCurrency {
    public static void onChargeRequest(String orderId, String item, double amount, String currency,
                                       double virtualAmount, String paymentType) {
        TalkingDataGA.report("onChargeRequest " + orderId + " " + item + " " + amount + " " + currency
                + " " + virtualAmount + " " + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        TalkingDataGA.report("onChargeSuccess " + orderId);
    }
}
