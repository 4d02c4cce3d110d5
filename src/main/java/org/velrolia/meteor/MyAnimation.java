/*
 * An empty subclass of Android's Animation that adds no behaviour.
 */
package org.velrolia.meteor;

import android.view.animation.Animation;

public class MyAnimation extends Animation {
	
}
