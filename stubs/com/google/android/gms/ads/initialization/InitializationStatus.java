/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. It shows no real ad and
 * reaches no network: see stubs/ in the README.
 */
package com.google.android.gms.ads.initialization;

/** What initialization reports; the stand-in has no adapters to report on. */
public interface InitializationStatus {
}
