/* Stand-in for Play Core review, which no registry here serves: only what AndroidLauncher uses. */
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
