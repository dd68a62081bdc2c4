/*
 * Binder that holds a reference to the MyProfiles service and passes every transaction code to
 * Binder's default onTransact, so it defines no calls of its own.
 */
package com.caldetro.myprofiles.lite;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

final class ProfilesBinder extends Binder
{
    final MyProfiles myProfiles;

    ProfilesBinder(MyProfiles myProfiles)
    {
        this.myProfiles = myProfiles;
    }

    @Override
    protected final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        return super.onTransact(code, data, reply, flags);
    }
}
