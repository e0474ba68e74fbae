// Stand-in for the Millennial mediation extras of the legacy AdMob SDK (ad service, not rebuilt).
package com.google.ads.mediation.millennial;

public class MillennialAdapterExtras {
}
