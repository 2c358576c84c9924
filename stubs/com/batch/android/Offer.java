// Stand-in for the Batch SDK's offer (not served here); no offer is ever made.
package com.batch.android;

public final class Offer {
}
