// Stand-in for Google Mobile Ads, which no registry here serves: an error in loading an ad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
