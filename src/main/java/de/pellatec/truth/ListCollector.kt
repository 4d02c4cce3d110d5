/*
 * Passes each list of locations collected from a flow to the owner's cacheBestLocation.
 */
package de.pellatec.truth

import android.location.Location

public class ListCollector(private val owner: LocationFinder) : suspend (List<Location>) -> Unit {
   override suspend fun invoke(locations: List<Location>) {
      owner.cacheBestLocation(locations)
   }
}
