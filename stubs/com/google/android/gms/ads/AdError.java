// Stand-in for Google Mobile Ads, which no registry here serves: an ad error.
package com.google.android.gms.ads;

public class AdError {
}
