// Stand-in for the Google Mobile Ads SDK, which can't run here: the error of a failed ad load.
// The stand-in's loads never fail, so nothing makes one.
package com.google.android.gms.ads;

public class LoadAdError {
}
