package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2's bandwidth meter (the 2.x versions with this API are not served): the
 * stand-in player does no bandwidth estimation.
 */
public class DefaultBandwidthMeter {
}
