/*
 * Parcel-based proxy methods. Each one fills a Parcel from x() with the context object, a name and
 * an int, or a flag and a long, plus an optional second object. It passes the Parcel to c with a
 * fixed number: 4 for F, 7 for G, 2 for D, 8 for E. It then turns the reply's strong binder into
 * the result through b.D before recycling the reply.
 */
package com.google.android.gms.dynamite;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class l extends com.google.android.gms.internal.base.a {

  public final com.google.android.gms.dynamic.a F(com.google.android.gms.dynamic.b context, String name, int version) throws RemoteException {
    Parcel data = x();

    // Fields go in the order context, name, int; the receiving side must read them in exactly this
    // order, or the values shift.
    com.google.android.gms.internal.common.a.c(data, context);
    data.writeString(name);
    data.writeInt(version);
    // Only this number and the argument layout tell F apart from D, which writes the same fields
    // but passes 2.
    Parcel reply = c(data, 4);
    com.google.android.gms.dynamic.a result = com.google.android.gms.dynamic.b.D(reply.readStrongBinder());
    // The binder is read before recycle, because a recycled Parcel must not be read again.
    reply.recycle();
    return result;
  }
  
  public final com.google.android.gms.dynamic.a G(com.google.android.gms.dynamic.b context, String name, boolean flag, long value) throws RemoteException {
    Parcel data = x();

    com.google.android.gms.internal.common.a.c(data, context);
    data.writeString(name);
    // The flag travels as an int: true becomes 1 and false becomes 0, followed by the long.
    data.writeInt(flag ? 1 : 0);
    data.writeLong(value);
    Parcel reply = c(data, 7);
    com.google.android.gms.dynamic.a result = com.google.android.gms.dynamic.b.D(reply.readStrongBinder());
    reply.recycle();
    return result;
  }

  public final com.google.android.gms.dynamic.a D(com.google.android.gms.dynamic.b context, String name, int version) throws RemoteException {
    Parcel data = x();

    com.google.android.gms.internal.common.a.c(data, context);
    data.writeString(name);
    data.writeInt(version);
    Parcel reply = c(data, 2);
    com.google.android.gms.dynamic.a result = com.google.android.gms.dynamic.b.D(reply.readStrongBinder());
    reply.recycle();
    return result;
  }
  
  public final com.google.android.gms.dynamic.a E(com.google.android.gms.dynamic.b context, String name, int version, com.google.android.gms.dynamic.b extra) throws RemoteException {
    Parcel data = x();

    com.google.android.gms.internal.common.a.c(data, context);
    data.writeString(name);
    data.writeInt(version);
    // The second object comes after the int, so E's layout is context, name, int, extra.
    com.google.android.gms.internal.common.a.c(data, extra);
    Parcel reply = c(data, 8);
    com.google.android.gms.dynamic.a result = com.google.android.gms.dynamic.b.D(reply.readStrongBinder());
    reply.recycle();
    return result;
  }

  public l(IBinder binder, String descriptor, int code) {
    super(binder, descriptor, code);
  }
}
