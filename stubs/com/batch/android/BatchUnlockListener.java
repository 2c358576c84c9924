// Stand-in for the Batch SDK's unlock listener (not served here); the Batch stand-in never calls it.
package com.batch.android;

public interface BatchUnlockListener {
    void onRedeemAutomaticOffer(Offer offer);
}
