// Stand-in for the platform's SdkDeprecated: marks an SDK method kept for old callers.
package kd.sdk.annotation;

public @interface SdkDeprecated {
}
