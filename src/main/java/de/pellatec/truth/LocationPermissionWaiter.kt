package de.pellatec.truth

import android.content.Context
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

public class LocationPermissionWaiter(private val context: Context) : suspend (CoroutineScope) -> Unit {
   // Polls until coarse location permission is granted or the scope is no longer active
   override suspend fun invoke(scope: CoroutineScope) {
      // A result of 0 means granted; polling every 100 ms, a grant is seen within one interval.
      while (scope.isActive && ContextCompat.checkSelfPermission(
         context, "android.permission.ACCESS_COARSE_LOCATION"
      )
      != 0) {
         delay(100L)
      }
   }
}
