/*
 * Same Parcel pattern as l, but both methods write context, name, int and a second object, in that
 * order. D passes 2 to c and E passes 3; the layouts are otherwise identical. Each method reads
 * the reply's strong binder into its result through b.D before recycling the reply.
 */
package com.google.android.gms.dynamite;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class m extends com.google.android.gms.internal.base.a {
  public final com.google.android.gms.dynamic.a D(com.google.android.gms.dynamic.b context, String name, int version, com.google.android.gms.dynamic.b extra) throws RemoteException {
    Parcel data = x();

    com.google.android.gms.internal.common.a.c(data, context);
    data.writeString(name);
    data.writeInt(version);
    com.google.android.gms.internal.common.a.c(data, extra);
    // Changing this number or the write order changes which remote operation receives these
    // fields.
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
    com.google.android.gms.internal.common.a.c(data, extra);
    Parcel reply = c(data, 3);
    com.google.android.gms.dynamic.a result = com.google.android.gms.dynamic.b.D(reply.readStrongBinder());
    // Recycled only after the result is read, since the reply is invalid once recycled.
    reply.recycle();
    return result;
  }
  
  public m(IBinder binder, String descriptor, int code) {
    super(binder, descriptor, code);
  }
}
