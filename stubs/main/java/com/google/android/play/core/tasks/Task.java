/* Stand-in for Play Core review, which no registry here serves: only what AndroidLauncher uses. */
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {
}
