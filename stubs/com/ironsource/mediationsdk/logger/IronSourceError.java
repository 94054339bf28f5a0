package com.ironsource.mediationsdk.logger;

/** Stand-in for the IronSource ads SDK's error type (ads are not rebuilt). */
public class IronSourceError {
}
