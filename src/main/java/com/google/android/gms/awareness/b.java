/*
 * Value type around a module id: equals compares the ints b and c and the string a (through y.o),
 * and hashCode mixes a, b and c with fixed null slots. The mutable field d takes part in neither.
 */
package com.google.android.gms.awareness;

import com.google.android.gms.common.internal.y;

import java.util.Arrays;

public final class b implements com.google.android.gms.common.api.b {

  public final String a;
  public final int b;
  public String d;
  public final int c;
  

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if ((obj == null) || (b.class != obj.getClass())) {
      return false;
    }
    b other = (b) obj;
    return (this.b == other.b) && (this.c == other.c) && (y.o(this.a, other.a)) && (y.o(null, null)) && (y.o(null, null)) && (y.o(null, null));
  }

  @Override
  public final int hashCode() {
    return Arrays.hashCode(new Object[] {this.a, Integer.valueOf(this.b), null, null, Integer.valueOf(this.c), null });
  }
  
  public b(String moduleId) {
    y.l(moduleId, "moduleId must not be null");
    a = moduleId;
    // The only constructor sets b to 3 and c to -1 on every instance, so instances can differ only
    // in a.
    this.b = 3;
    this.c = -1;
  }
}
